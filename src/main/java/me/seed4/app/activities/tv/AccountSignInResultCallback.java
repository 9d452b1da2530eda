/*
 * Final step of an account switch, reached after the login call. Both outcomes first re-enable the
 * login action. Success deletes the source account from the fragment's account manager and
 * finishes the restore as successful, while failure shows the account-update failure banner.
 */
package me.seed4.app.activities.tv;

import me.seed4.app.R;

import unnamed.AccountListener;

public class AccountSignInResultCallback extends AccountListener {

    public final AccountSignInCallback signInCallback;

    public AccountSignInResultCallback(AccountSignInCallback callback) {
        signInCallback = callback;
    }

    @Override
    public void onFailure() {
        LoginStepFragment.setLoginActionEnabled(signInCallback.switchCallback.fragment, true);
        Banner.show(signInCallback.switchCallback.activity, Banner.Type.Failure,
                signInCallback.switchCallback.activity.getString(R.string.banner_message_account_update_failure),
                signInCallback.switchCallback.activity.getString(R.string.banner_detail_account_update_failure));
    }

    @Override
    public void onSuccess() {
        LoginStepFragment.setLoginActionEnabled(signInCallback.switchCallback.fragment, true);

        // The source account is removed only here, after login succeeds, so a failure at any
        // earlier step leaves it stored.
        signInCallback.switchCallback.fragment.accountManager.removeAccount(
                signInCallback.switchCallback.fromAccount);
        LoginStepFragment.finishRestore(signInCallback.switchCallback.fragment, true);
    }
}
