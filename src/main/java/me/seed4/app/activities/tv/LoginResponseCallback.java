/*
 * Stores the fetched account status for the new e-mail account, then either saves that account or
 * asks the user to resolve a conflict with the previously active account. Its inputs come from the
 * wrapped LoginCallback, and every outcome goes back through LoginStepFragment's static helpers.
 * Status is written before the decision, so it is kept even when the conflict dialog appears.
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

public class LoginResponseCallback extends ClientStatusHandler {
    public final LoginCallback loginCallback;

    public LoginResponseCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onFailure() {
        LoginStepFragment.setLoginActionEnabled(loginCallback.fragment, true);
        Banner.show(loginCallback.activity, Banner.Type.Failure,
                loginCallback.activity.getString(R.string.login_error_connection_problem_title), loginCallback.activity.getString(R.string.login_error_connection_problem_description));
    }
    @Override
    public void onSuccess(Status status) {
        // Unlocks the button for every success outcome, including the one that shows the conflict
        // dialog.
        LoginStepFragment.setLoginActionEnabled(loginCallback.fragment, true);
        AccountManager accountManager = loginCallback.fragment.accountManager;
        Account newAccount = new Account(loginCallback.email, loginCallback.password, AccountType.Email);
        AccountStorage storage = accountManager.getAccountStorage(newAccount);
        storage.saveConfirmed(status.getConfirmed());
        storage.saveExpires(status.getExpires());
        storage.saveBalance(status.getBalance());
        // Without a subscription the flag is cleared and the three text fields are set to empty
        // strings, so values from an earlier status are overwritten.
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

        if (status.getConfirmed()) {
            boolean keepPreviousAccount = false;
            if (loginCallback.account != null) {
                AccountStorage previous = accountManager.getAccountStorage(loginCallback.account);
                long expires = previous.loadExpires();
                Time now = new Time("UTC");
                now.setToNow();
                // Both sides are in seconds, because the milliseconds from toMillis are divided by
                // 1000.
                long remain = expires - now.toMillis(false)/1000L;
                boolean invalidSubscription = previous.loadSubscriptionActive() &&
                        status.getSubscription() != null &&
                        status.getSubscription().getAccount().equals(loginCallback.account.getName());
                // The previous account is kept if it expires later than the new one and has not
                // yet expired, or if its subscription was active and the new subscription names it
                // as the account. Example: previous expires 5000, new expires 3000 and now is
                // 4000, so remain is 1000 and there is a conflict. If now is 6000, remain is
                // negative and the new account is saved.
                if ((expires > status.getExpires() && remain > 0L) || invalidSubscription) {
                    keepPreviousAccount = true;
                }
            }
            if (keepPreviousAccount) {
                LoginStepFragment.showAccountConflict(loginCallback.fragment, newAccount, loginCallback.account);
                return;
            } else {
                // Imported configuration is reset before the new account is saved.
                loginCallback.fragment.openVpnProfileTemplate.delete();
                accountManager.saveEmailAccount(newAccount);
                LoginStepFragment.finishRestore(loginCallback.fragment, true);
            }
        } else {
            // An unconfirmed account is saved without any conflict check, and restoreSession is
            // told it is not a new session.
            loginCallback.fragment.openVpnProfileTemplate.delete();
            accountManager.saveEmailAccount(newAccount);
            LoginStepFragment.finishRestore(loginCallback.fragment, false);
        }
    }
}
