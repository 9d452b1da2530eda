/*
 * Handles the reply to the login request sent by LoginFragment.attemptLogin and keeps that
 * attempt's inputs for the next step. A rejected login re-enables the inputs and shows an
 * invalid-credentials banner. An accepted one sends a status request, and its AccountSaveCallback
 * reads these fields through its parent reference.
 */
package me.seed4.app.activities.mobile;

import android.app.Activity;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.Client;
import me.seed4.app.http.ClientSimpleHandler;
import me.seed4.app.storage.account.Account;

public class LoginAttemptCallback extends ClientSimpleHandler {
    public final LoginFragment fragment;
    public final String email;
    public final String password;
    public final Activity activity;
    /**
     * Account that was active when the attempt began, or null when there was none.
     */
    public final Account account;

    public LoginAttemptCallback(LoginFragment fragment, String email, String password,
                                Activity activity, Account account) {
        this.fragment = fragment;
        this.email = email;
        this.password = password;
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onFailure() {
        LoginFragment.setInputsEnabledFor(fragment, true);
        Banner.show(activity, Banner.Type.Failure,
                activity.getString(R.string.login_error_invalid_credentials_title),
                activity.getString(R.string.login_error_invalid_credentials_description)
        );
    }

    @Override
    public void onSuccess() {
        // The inputs stay disabled here; AccountSaveCallback re-enables them when the status reply
        // arrives.
        Client.status(new AccountSaveCallback(this));
    }
}
