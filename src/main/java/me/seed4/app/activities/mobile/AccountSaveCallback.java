package me.seed4.app.activities.mobile;

import android.text.format.Time;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.storage.Account;

import unnamed.AccountStore;
import unnamed.ConfigImporter;
import unnamed.StatusCallback2;
import unnamed.StatusResponse;

/**
 * Builds the new account from the login credentials and the fetched status. It then saves it
 * directly or asks the user first.
 */
public class AccountSaveCallback extends StatusCallback2 {
    public final LoginAttemptCallback parent;

    public AccountSaveCallback(LoginAttemptCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete() {
        LoginFragment.setInputsEnabledFor(parent.fragment, true);
        Banner.show(parent.activity, Banner.Type.Failure,
                parent.activity.getString(R.string.status_error_title),
                parent.activity.getString(R.string.status_error_body)
        );
    }

    @Override
    public void onStatusReceived(StatusResponse response) {
        // The inputs are re-enabled before the conflict dialog may appear, so the form is usable
        // behind it.
        LoginFragment.setInputsEnabledFor(parent.fragment, true);

        final Account fetchedAccount = new Account(parent.email, parent.password, Account.Type.Email);
        fetchedAccount.setConfirmed(parent.activity.getApplicationContext(), response.confirmed);
        fetchedAccount.setExpires(parent.activity.getApplicationContext(), response.expires);
        fetchedAccount.setBalance(parent.activity.getApplicationContext(), response.balance);
        if (response.product != null) {
            fetchedAccount.setSubsActive(parent.activity.getApplicationContext(), true);
            fetchedAccount.setSubsPeriod(parent.activity.getApplicationContext(), response.product.period);
            fetchedAccount.setSubsType(parent.activity.getApplicationContext(), response.product.type);
            fetchedAccount.setSubsAcc(parent.activity.getApplicationContext(), response.product.subsAccount);
        } else {
            // Without a product, the subscription fields are cleared rather than left unset.
            fetchedAccount.setSubsActive(parent.activity.getApplicationContext(), false);
            fetchedAccount.setSubsPeriod(parent.activity.getApplicationContext(), "");
            fetchedAccount.setSubsType(parent.activity.getApplicationContext(), "");
            fetchedAccount.setSubsAcc(parent.activity.getApplicationContext(), "");
        }

        // Runs whether or not the account is confirmed.
        ConfigImporter.importConfig(parent.activity.getApplicationContext());

        if (response.confirmed) {
            // With no previous account there is nothing to conflict with.
            if (parent.account == null) {
                AccountStore.saveAccount(parent.activity.getApplicationContext(), fetchedAccount);
                LoginFragment.completeLoginFor(parent.fragment, true);
            } else {
                final long existingExpires = parent.account.getExpires(parent.activity.getApplicationContext());
                Time now = new Time("UTC");
                now.setToNow();
                // Seconds since the epoch in UTC, the unit the stored expiry is compared in.
                final long currentTime = now.toMillis(false) / 1000;
                // Reaching exactly now counts as expired: expires 1000 and now 1000 give 0.
                final boolean existingExpired = existingExpires - currentTime <= 0;
                // The product is checked for null before its subsAccount is read.
                final boolean existingSubscribed = parent.account.isSubsActive(parent.activity.getApplicationContext())
                        && response.product != null
                        && response.product.subsAccount.equals(parent.account.getIdentifier());
                // Ask before replacing an account that still has more paid time or owns the subscription
                if ((existingExpires > response.expires && !existingExpired) || existingSubscribed) {
                    // Example: existing expiry 5000, now 4000 and incoming expiry 4500 give the
                    // dialog. An expired existing account asks only when it owns the subscription.
                    LoginFragment.showAccountConflictDialogFor(parent.fragment, fetchedAccount, parent.account);
                } else {
                    AccountStore.saveAccount(parent.activity.getApplicationContext(), fetchedAccount);
                    LoginFragment.completeLoginFor(parent.fragment, true);
                }
            }
        } else {
            // An unconfirmed account is still saved, but the result is reported as a failure.
            AccountStore.saveAccount(parent.activity.getApplicationContext(), fetchedAccount);
            LoginFragment.completeLoginFor(parent.fragment, false);
        }
    }
}
