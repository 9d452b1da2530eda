package me.seed4.app.activities.tv;

import android.text.format.Time;

import me.seed4.app.R;
import me.seed4.app.storage.Account;

import unnamed.AccountStore;
import unnamed.ConfigImporter;
import unnamed.StatusCallback2;
import unnamed.StatusResponse;

/**
 * Builds the signed-in account from the status response. It then either saves it or asks the user
 * to settle a conflict with the stored account.
 */
public class LoginResponseCallback extends StatusCallback2 {
    public final LoginCallback loginCallback;

    public LoginResponseCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onFailure() {
        LoginStepFragment.setLoginActionEnabled(loginCallback.fragment, true);
        Banner.show(loginCallback.activity, Banner.Type.Failure,
                loginCallback.activity.getString(R.string.err_invalid_server), loginCallback.activity.getString(R.string.err_invalid_server_msg));
    }
    @Override
    public void onStatus(StatusResponse status) {
        // Re-enabled first, so every status outcome unlocks the button.
        LoginStepFragment.setLoginActionEnabled(loginCallback.fragment, true);
        Account newAccount = new Account(loginCallback.email, loginCallback.password, Account.Type.Email);
        newAccount.setConfirmed(loginCallback.activity.getApplicationContext(), status.confirmed);
        newAccount.setExpires(loginCallback.activity.getApplicationContext(), status.expires);
        newAccount.setBalance(loginCallback.activity.getApplicationContext(), status.balance);
        if (status.subscription != null) {
            newAccount.setSubsActive(loginCallback.activity.getApplicationContext(), true);
            newAccount.setSubsPeriod(loginCallback.activity.getApplicationContext(), status.subscription.period);
            newAccount.setSubsType(loginCallback.activity.getApplicationContext(), status.subscription.type);
            newAccount.setSubsAcc(loginCallback.activity.getApplicationContext(), status.subscription.accountId);
        } else {
            newAccount.setSubsActive(loginCallback.activity.getApplicationContext(), false);
            newAccount.setSubsPeriod(loginCallback.activity.getApplicationContext(), "");
            newAccount.setSubsType(loginCallback.activity.getApplicationContext(), "");
            newAccount.setSubsAcc(loginCallback.activity.getApplicationContext(), "");
        }

        // Imported configuration is reset before any branch saves or restores.
        ConfigImporter.reset(loginCallback.activity.getApplicationContext());

        if (status.confirmed) {
            boolean keepPreviousAccount = false;
            if (loginCallback.account != null) {
                long expires = loginCallback.account.getExpires(loginCallback.activity.getApplicationContext());
                Time now = new Time("UTC");
                now.setToNow();
                // expires is in seconds, matching now converted from milliseconds. For example,
                // expires 1,000,100 at now 1,000,000 gives remain 100, so it is still active.
                long remain = expires - now.toMillis(false)/1000L;
                boolean invalidSubscription = loginCallback.account.isSubsActive(loginCallback.activity.getApplicationContext()) &&
                        status.subscription != null &&
                        status.subscription.accountId.equals(loginCallback.account.getIdentifier());
                // The stored account is kept in play if it outlasts the new one and has not run
                // out, or if its active subscription belongs to its own identifier.
                if ((expires > status.expires && remain > 0L) || invalidSubscription) {
                    keepPreviousAccount = true;
                }
            }
            if (keepPreviousAccount) {
                LoginStepFragment.showAccountConflict(loginCallback.fragment, newAccount, loginCallback.account);
                return;
            } else {
                AccountStore.saveAccount(loginCallback.activity.getApplicationContext(), newAccount);
                LoginStepFragment.finishRestore(loginCallback.fragment, true);
            }
        } else {
            AccountStore.saveAccount(loginCallback.activity.getApplicationContext(), newAccount);
            LoginStepFragment.finishRestore(loginCallback.fragment, false);
        }
    }
}
