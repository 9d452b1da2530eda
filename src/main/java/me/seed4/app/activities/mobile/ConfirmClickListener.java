package me.seed4.app.activities.mobile;

import android.app.Activity;
import android.content.DialogInterface;

import unnamed.AccountId;
import unnamed.ApiClient;

/**
 * Positive choice in the dialog. account is the previously active account and other is the new
 * one. The chain is: login as account, mergeDevices under other, login as other, then other
 * becomes pending.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    final RegistrationFragment fragment;
    final AccountId account;
    final AccountId other;
    final Activity activity;

    public ConfirmClickListener(
            RegistrationFragment fragment, AccountId account, AccountId other, Activity activity) {
        this.fragment = fragment;
        this.account = account;
        this.other = other;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The form stays disabled across the whole chain. Each step's failure handler re-enables
        // it.
        fragment.updateFormState(false);

        ApiClient.login(
                account.getUsername(),
                account.getPassword(),
                account.getUsername(),
                new ConflictRevokeCallback(this));
    }
}
