package me.seed4.app.activities.tv;

import android.text.format.Time;

import me.seed4.app.R;
import me.seed4.app.storage.Account;

import unnamed.AccountStore;
import unnamed.ConfigImporter;
import unnamed.StatusCallback2;
import unnamed.StatusResponse;

/**
 * Same decision as LoginResponseCallback, but with the registration error messages. It builds the
 * new account and then either saves it or asks the user to settle a conflict.
 */
public class RegisterResponseCallback extends StatusCallback2 {
    public final RegisterCallback registerCallback;

    public RegisterResponseCallback(RegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    @Override
    public void onFailure() {
        LoginStepFragment.setLoginActionEnabled(registerCallback.fragment, true);
        Banner.show(registerCallback.activity, Banner.Type.Failure,
                registerCallback.activity.getString(R.string.err_register_server), registerCallback.activity.getString(R.string.err_register_server_msg));
    }
    @Override
    public void onStatus(StatusResponse status) {
        // Re-enabled before branching, so every status outcome unlocks the submit button.
        LoginStepFragment.setLoginActionEnabled(registerCallback.fragment, true);
        Account newAccount = new Account(registerCallback.email, registerCallback.password, Account.Type.Email);
        newAccount.setConfirmed(registerCallback.activity.getApplicationContext(), status.confirmed);
        newAccount.setExpires(registerCallback.activity.getApplicationContext(), status.expires);
        newAccount.setBalance(registerCallback.activity.getApplicationContext(), status.balance);
        if (status.subscription != null) {
            newAccount.setSubsActive(registerCallback.activity.getApplicationContext(), true);
            newAccount.setSubsPeriod(registerCallback.activity.getApplicationContext(), status.subscription.period);
            newAccount.setSubsType(registerCallback.activity.getApplicationContext(), status.subscription.type);
            newAccount.setSubsAcc(registerCallback.activity, status.subscription.accountId);
        } else {
            newAccount.setSubsActive(registerCallback.activity.getApplicationContext(), false);
            newAccount.setSubsPeriod(registerCallback.activity.getApplicationContext(), "");
            newAccount.setSubsType(registerCallback.activity.getApplicationContext(), "");
            newAccount.setSubsAcc(registerCallback.activity, "");
        }

        // Imported configuration is reset before the account is saved or a conflict is raised.
        ConfigImporter.reset(registerCallback.activity.getApplicationContext());

        if (status.confirmed) {
            boolean keepPreviousAccount = false;
            if (registerCallback.account != null) {
                long expires = registerCallback.account.getExpires(registerCallback.activity.getApplicationContext());
                Time now = new Time("UTC");
                now.setToNow();
                // Both sides are in seconds. For example, expires 1,000,100 at now 1,000,000 gives
                // remain 100, so the stored account has not lapsed.
                long remain = expires - now.toMillis(false)/1000L;
                boolean invalidSubscription = registerCallback.account.isSubsActive(registerCallback.activity.getApplicationContext()) &&
                        status.subscription != null &&
                        status.subscription.accountId.equals(registerCallback.account.getIdentifier());
                // A conflict is raised when the stored account expires later than the new one and
                // is still running, or when its active subscription carries its own identifier.
                if ((expires > status.expires && remain > 0L) || invalidSubscription) {
                    keepPreviousAccount = true;
                }
            }
            if (keepPreviousAccount) {
                LoginStepFragment.showAccountConflict(registerCallback.fragment, newAccount, registerCallback.account);
            } else {
                AccountStore.saveAccount(registerCallback.activity.getApplicationContext(), newAccount);
                LoginStepFragment.finishRestore(registerCallback.fragment, true);
            }
        } else {
            AccountStore.saveAccount(registerCallback.activity.getApplicationContext(), newAccount);
            LoginStepFragment.finishRestore(registerCallback.fragment , false);
        }
    }
}
