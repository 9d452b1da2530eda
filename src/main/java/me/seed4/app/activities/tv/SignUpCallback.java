/*
 * First step of creating an account with email and password. On success it fetches the account
 * status through a SignUpResultCallback, which reads the fields stored here. On failure it
 * re-enables the login action and shows the sign-up failure banner.
 */
package me.seed4.app.activities.tv;

import android.app.Activity;

import me.seed4.app.R;

import unnamed.AccountId;
import unnamed.ApiClient;
import unnamed.AccountListener;

public class SignUpCallback extends AccountListener {

    public final LoginStepFragment fragment;
    public final Activity activity;
    public final String email;
    public final String password;
    /**
     * The account held before this sign-up, or null when there is none. A non-null value lets the
     * result step check for a conflict with it.
     */
    public final AccountId accountId;

    public SignUpCallback(LoginStepFragment fragment, String email, String password,
                          Activity activity, AccountId accountId) {

        this.fragment = fragment;
        this.email = email;
        this.password = password;
        this.activity = activity;
        this.accountId = accountId;
    }

    @Override
    public void onSuccess() {
        ApiClient.fetchStatus(new SignUpResultCallback(this));
    }

    @Override
    public void onFailure() {
        LoginStepFragment.setLoginActionEnabled(fragment, true);

        Banner.show(activity, Banner.Type.Failure,
                activity.getString(R.string.banner_message_signup_failure),
                activity.getString(R.string.banner_detail_signup_failure));
    }
}
