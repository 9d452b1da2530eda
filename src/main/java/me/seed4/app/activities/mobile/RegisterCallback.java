/*
 * Handles the registration request's result: success fetches the account status, whose handler
 * stores it and decides whether a conflict with the current account must be confirmed, while
 * failure re-enables the form and reports invalid credentials.
 */
package me.seed4.app.activities.mobile;

import android.app.Activity;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.Client;
import me.seed4.app.http.ClientSimpleHandler;
import me.seed4.app.storage.account.Account;

class RegisterCallback extends ClientSimpleHandler {
    final String email, password;
    final Activity activity;
    final RegistrationFragment fragment;
    /**
     * May be null, in which case the status handler skips the conflict check.
     */
    final Account account;

    public RegisterCallback(
            RegistrationFragment fragment, String email, String password, Activity activity, Account account) {
        this.fragment = fragment;
        this.email = email;
        this.password = password;
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onSuccess() {
        // Inputs are not re-enabled here; RegisterSuccessCallback does so on either outcome.
        Client.status(new RegisterSuccessCallback(this));
    }

    @Override
    public void onFailure() {
        fragment.setInputsEnabled(true);
        Banner.show(
                activity,
                Banner.Type.Failure,
                activity.getString(R.string.register_error_invalid_credentials_title),
                activity.getString(R.string.register_error_invalid_credentials_description));
    }
}
