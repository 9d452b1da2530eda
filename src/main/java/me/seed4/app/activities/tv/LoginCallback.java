package me.seed4.app.activities.tv;

import android.app.Activity;

import me.seed4.app.R;
import me.seed4.app.storage.Account;

import unnamed.ApiClient;
import unnamed.ResultCallback;

/**
 * Handles the result of ApiClient.login. onComplete is treated as a failed login; onCancel moves
 * on to fetching account status.
 */
public class LoginCallback extends ResultCallback {
    public final LoginStepFragment fragment;
    public final String email;
    public final String password;
    public final Activity activity;
    public final Account account;

    public LoginCallback(LoginStepFragment fragment,
                         String email,
                         String password,
                         Activity activity,
                         Account previousAccount) {
        this.fragment = fragment;
        this.email = email;
        this.password = password;
        this.activity = activity;
        this.account = previousAccount;
    }

    @Override
    public void onComplete() {
        LoginStepFragment.setLoginActionEnabled(fragment, true);
        Banner.show(activity, Banner.Type.Failure,
                activity.getString(R.string.err_invalid_password), activity.getString(R.string.err_invalid_password_msg));
    }
    @Override
    public void onCancel() {
        // The callback is passed along so the status handler can reach the entered credentials,
        // fragment and stored account.
        ApiClient.fetchStatus(new LoginResponseCallback(this));
    }
}
