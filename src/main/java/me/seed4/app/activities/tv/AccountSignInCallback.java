/*
 * Second step of an account switch: after devices are merged, it logs in with the source account's
 * email and password against the target account's email and hands the result to
 * AccountSignInResultCallback. On failure it re-enables the login action and shows the
 * account-update failure banner.
 */
package me.seed4.app.activities.tv;

import me.seed4.app.R;

import unnamed.ApiClient;
import unnamed.AccountListener;

public class AccountSignInCallback extends AccountListener {

    public final AccountSwitchCallback switchCallback;

    public AccountSignInCallback(AccountSwitchCallback callback) {
        switchCallback = callback;
    }

    @Override
    public void onSuccess() {

        // All credentials come from the shared switch callback, which holds both accounts for the
        // whole chain.
        ApiClient.login(switchCallback.fromAccount.getEmail(),
                switchCallback.fromAccount.getPassword(),
                switchCallback.toAccount.getEmail(),
                new AccountSignInResultCallback(this));
    }

    @Override
    public void onFailure() {
        LoginStepFragment.setLoginActionEnabled(switchCallback.fragment, true);

        Banner.show(switchCallback.activity, Banner.Type.Failure,
                switchCallback.activity.getString(R.string.banner_message_account_update_failure),
                switchCallback.activity.getString(R.string.banner_detail_account_update_failure));
    }
}
