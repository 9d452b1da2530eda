package me.seed4.app.activities.mobile;

import android.app.Activity;
import android.content.DialogInterface;

import me.seed4.app.http.Client;
import me.seed4.app.storage.account.Account;

/**
 * Positive choice in the dialog. account is the previously active account and other is the new
 * one. The chain is: login as account, mergeAccount under other, login as other, then other
 * is saved as the email account.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    final RegistrationFragment fragment;
    final Account account;
    final Account other;
    final Activity activity;

    public ConfirmClickListener(
            RegistrationFragment fragment, Account account, Account other, Activity activity) {
        this.fragment = fragment;
        this.account = account;
        this.other = other;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The form stays disabled across the whole chain. Each step's failure handler re-enables
        // it.
        fragment.setInputsEnabled(false);

        Client.login(
                account.getName(),
                account.getPassword(),
                account.getName(),
                new ConflictRevokeCallback(this));
    }
}
