/*
 * Stores the status fetched after registration for the new e-mail account, then either saves that
 * account or shows the same conflict dialog that login uses. It follows LoginResponseCallback step
 * by step and reads its inputs from the wrapped RegisterCallback. Unlike login, it clears the
 * stored profile template on every success before the confirmed check, including when the conflict
 * dialog is shown.
 */
package me.seed4.app.activities.tv;

import android.text.format.Time;

import me.seed4.app.R;
import me.seed4.app.http.ClientStatusHandler;
import me.seed4.app.http.model.Status;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.AccountStorage;
import me.seed4.app.storage.account.AccountType;

public class RegisterResponseCallback extends ClientStatusHandler {
    public final RegisterCallback registerCallback;

    public RegisterResponseCallback(RegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    @Override
    public void onFailure() {
        LoginStepFragment.setLoginActionEnabled(registerCallback.fragment, true);
        Banner.show(registerCallback.activity, Banner.Type.Failure,
                registerCallback.activity.getString(R.string.register_error_connection_problem_title), registerCallback.activity.getString(R.string.register_error_connection_problem_description));
    }
    @Override
    public void onSuccess(Status status) {
        // Unlocks the button for every success outcome, before any branching.
        LoginStepFragment.setLoginActionEnabled(registerCallback.fragment, true);
        AccountManager accountManager = registerCallback.fragment.accountManager;
        Account newAccount = new Account(registerCallback.email, registerCallback.password, AccountType.Email);
        AccountStorage storage = accountManager.getAccountStorage(newAccount);
        storage.saveConfirmed(status.getConfirmed());
        storage.saveExpires(status.getExpires());
        storage.saveBalance(status.getBalance());
        // A missing subscription clears the flag and writes empty strings to the text fields, so
        // earlier values are overwritten.
        if (status.getSubscription() != null) {
            storage.saveSubscriptionActive(true);
            storage.saveSubscriptionPeriod(status.getSubscription().getPeriod());
            storage.saveSubscriptionType(status.getSubscription().getType());
            storage.saveSubscriptionAccount(status.getSubscription().getAccount());
        } else {
            storage.saveSubscriptionActive(false);
            storage.saveSubscriptionPeriod("");
            storage.saveSubscriptionType("");
            storage.saveSubscriptionAccount("");
        }

        registerCallback.fragment.openVpnProfileTemplate.delete();

        if (status.getConfirmed()) {
            boolean keepPreviousAccount = false;
            if (registerCallback.account != null) {
                AccountStorage previous = accountManager.getAccountStorage(registerCallback.account);
                long expires = previous.loadExpires();
                Time now = new Time("UTC");
                now.setToNow();
                // Both sides are in seconds, because toMillis is divided by 1000.
                long remain = expires - now.toMillis(false)/1000L;
                boolean invalidSubscription = previous.loadSubscriptionActive() &&
                        status.getSubscription() != null &&
                        status.getSubscription().getAccount().equals(registerCallback.account.getName());
                // There is a conflict when the previous account outlasts the new one and is still
                // running, or when its active subscription is named as the new subscription's
                // account. Example: previous expires 8000, new expires 7000 and now is 7500, so
                // remain is 500 and there is a conflict. If now is 9000, remain is -1000 and the
                // new account is saved.
                if ((expires > status.getExpires() && remain > 0L) || invalidSubscription) {
                    keepPreviousAccount = true;
                }
            }
            if (keepPreviousAccount) {
                LoginStepFragment.showAccountConflict(registerCallback.fragment, newAccount, registerCallback.account);
            } else {
                accountManager.saveEmailAccount(newAccount);
                LoginStepFragment.finishRestore(registerCallback.fragment, true);
            }
        } else {
            // An unconfirmed registration is saved directly and restored as a session that is not
            // new, which only reports onAuthChanged.
            accountManager.saveEmailAccount(newAccount);
            LoginStepFragment.finishRestore(registerCallback.fragment , false);
        }
    }
}
