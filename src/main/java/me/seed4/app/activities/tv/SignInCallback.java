/*
 * First step of signing in with email and password. On success it requests the account status,
 * passing itself to a SignInResultCallback that reads these fields. On failure it re-enables the
 * login action and shows the sign-in validation failure banner.
 */
package me.seed4.app.activities.tv;

import android.app.Activity;

import me.seed4.app.R;

import unnamed.AccountId;
import unnamed.ApiClient;
import unnamed.AccountListener;

public class SignInCallback extends AccountListener {

    public final LoginStepFragment fragment;
    public final Activity activity;
    public final String email;
    public final String password;
    /**
     * The account held before this sign-in, or null if there is none; the result step compares
     * against it to decide whether to show a conflict.
     */
    public final AccountId accountId;

    public SignInCallback(LoginStepFragment fragment, String email, String password,
                          Activity activity, AccountId accountId) {

        this.fragment = fragment;
        this.email = email;
        this.password = password;
        this.activity = activity;
        this.accountId = accountId;
    }

    @Override
    public void onSuccess() {
        ApiClient.fetchStatus(new SignInResultCallback(this));
    }

    @Override
    public void onFailure() {
        LoginStepFragment.setLoginActionEnabled(fragment, true);
        Banner.show(activity, Banner.Type.Failure,
                activity.getString(R.string.banner_message_signin_validation_failure),
                activity.getString(R.string.banner_detail_signin_validation_failure));

    }
}
