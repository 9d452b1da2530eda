package me.seed4.app.activities.mobile;

import android.app.Activity;

import me.seed4.app.banner.Banner;

import unnamed.AccountId;
import unnamed.ApiClient;
import unnamed.AccountListener;

/**
 * Success here is not final. The status is fetched next, and the form stays disabled until
 * RegisterSuccessCallback handles it.
 */
class RegisterCallback extends AccountListener {
    final String email, password;
    final Activity activity;
    final RegistrationFragment fragment;
    final AccountId account;

    public RegisterCallback(
            RegistrationFragment fragment, String email, String password, Activity activity, AccountId account) {
        this.fragment = fragment;
        this.email = email;
        this.password = password;
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onSuccess() {
        ApiClient.fetchStatus(new RegisterSuccessCallback(this));
    }

    @Override
    public void onFailure() {
        // Re-enables the form so the user can correct the input and retry.
        fragment.updateFormState(true);
        Banner.show(
                activity,
                Banner.Type.Failure,
                activity.getString(2131886551),
                activity.getString(2131886550));
    }
}
