package me.seed4.app.activities.tv;

import android.app.Activity;

import me.seed4.app.R;
import me.seed4.app.storage.Account;

import unnamed.ApiClient;
import unnamed.ResultCallback;

/**
 * Handles the result of ApiClient.register. onComplete is treated as a failed registration;
 * onCancel moves on to fetching account status.
 */
public class RegisterCallback extends ResultCallback {
    public final LoginStepFragment fragment;
    public final String email;
    public final String password;
    public final Activity activity;
    public final Account account;

    public RegisterCallback(LoginStepFragment fragment,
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
                activity.getString(R.string.err_invalid_register), activity.getString(R.string.err_invalid_register_msg));
    }
    @Override
    public void onCancel() {
        // Passes this callback on so the status step can read the credentials, fragment and stored
        // account.
        ApiClient.fetchStatus(new RegisterResponseCallback(this));
    }
}
