/*
 * Reacts to the result of an email login attempt. A failure re-enables the login inputs and shows
 * an invalid-login banner. A success fetches the account status and hands this object to an
 * AccountSyncCallback, which reads its email, password, account, fragment and activity.
 */
package me.seed4.app.activities.mobile;

import android.app.Activity;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;

import unnamed.AccountId;
import unnamed.AccountListener;
import unnamed.ApiClient;

public class EmailLoginCallback extends AccountListener {
    public final LoginFragment fragment;
    public final String email;
    public final String password;
    public final Activity activity;
    /**
     * The previously active account, or null. AccountSyncCallback compares it with the new login
     * to decide whether a conflict dialog is needed.
     */
    public final AccountId account;

    public EmailLoginCallback(LoginFragment fragment, String email, String password,
            Activity activity, AccountId account) {
        this.fragment = fragment;
        this.email = email;
        this.password = password;
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onFailure() {
        LoginFragment.setInputsEnabledFor(fragment, true);
        Banner.show(
            activity,
            Banner.Type.Failure,
            activity.getString(R.string.login_popup_notice_invalid),
            activity.getString(R.string.login_popup_notice_invalid_details)
        );
    }

    @Override
    public void onSuccess() {
        ApiClient.fetchStatus(new AccountSyncCallback(this));
    }
}
