/*
 * First step of moving from one stored account to another. On success it asks the API to merge
 * devices for the source account's email, continuing with an AccountSignInCallback that keeps this
 * object as shared state. On failure it re-enables the login action and shows the account-update
 * failure banner.
 */
package me.seed4.app.activities.tv;

import android.app.Activity;

import me.seed4.app.R;

import unnamed.AccountId;
import unnamed.ApiClient;
import unnamed.AccountListener;

public class AccountSwitchCallback extends AccountListener {

    /**
     * The later steps of the chain read these four fields through their references back to this
     * object.
     */
    public final LoginStepFragment fragment;
    public final AccountId fromAccount;
    public final AccountId toAccount;
    public final Activity activity;

    public AccountSwitchCallback(LoginStepFragment fragment, AccountId fromAccount,
                                 AccountId toAccount, Activity activity) {
        this.fragment = fragment;
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.activity = activity;
    }

    @Override
    public void onSuccess() {

        ApiClient.mergeDevices(fromAccount.getEmail(),
                new AccountSignInCallback(this));
    }

    @Override
    public void onFailure() {
        LoginStepFragment.setLoginActionEnabled(fragment, true);

        Banner.show(activity, Banner.Type.Failure,
                activity.getString(R.string.banner_message_account_update_failure),
                activity.getString(R.string.banner_detail_account_update_failure));
    }
}
