/*
 * Carries the whitespace-stripped e-mail, the password, the host activity and the previously
 * active account from submitRegister through the registration request and on to the status
 * request. It mirrors LoginCallback but uses the registration error strings.
 */
package me.seed4.app.activities.tv;

import android.app.Activity;

import me.seed4.app.R;
import me.seed4.app.http.ClientSimpleHandler;
import me.seed4.app.storage.account.Account;

/**
 * Handles the result of the e-mail registration request. onFailure is a failed registration;
 * onSuccess moves on to fetching account status.
 */
public class RegisterCallback extends ClientSimpleHandler {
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
    public void onFailure() {
        // Turns the button back on, since submitRegister disabled it, so the form can be submitted
        // again.
        LoginStepFragment.setLoginActionEnabled(fragment, true);
        Banner.show(activity, Banner.Type.Failure,
                activity.getString(R.string.register_error_invalid_credentials_title), activity.getString(R.string.register_error_invalid_credentials_description));
    }
    @Override
    public void onSuccess() {
        // A successful registration is followed by a status fetch; RegisterResponseCallback reads
        // the fields above to build and store the new account.
        fragment.client.status(new RegisterResponseCallback(this));
    }
}
