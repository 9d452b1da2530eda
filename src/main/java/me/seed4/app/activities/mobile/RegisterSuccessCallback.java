package me.seed4.app.activities.mobile;

import android.app.Activity;
import android.text.format.Time;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.ClientStatusHandler;
import me.seed4.app.http.model.Status;
import me.seed4.app.http.model.Subscription;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountStorage;
import me.seed4.app.storage.account.AccountType;

/**
 * Takes the status fetched after registration. The storage is looked up by a fresh email-type
 * Account built from the typed email and password.
 */
class RegisterSuccessCallback extends ClientStatusHandler {
    private final RegisterCallback parent;

    public RegisterSuccessCallback(RegisterCallback callback) {
        this.parent = callback;
    }

    @Override
    public void onSuccess(Status response) {
        parent.fragment.setInputsEnabled(true);

        final Account accountId = new Account(parent.email, parent.password, AccountType.Email);
        final AccountStorage accountRecord = parent.fragment.accountManager.getAccountStorage(accountId);

        accountRecord.saveConfirmed(response.getConfirmed());
        accountRecord.saveExpires(response.getExpires());
        accountRecord.saveBalance(response.getBalance());

        if (response.getSubscription() != null) {
            final Subscription authToken = response.getSubscription();
            accountRecord.saveSubscriptionActive(true);
            accountRecord.saveSubscriptionPeriod(authToken.getPeriod());
            accountRecord.saveSubscriptionType(authToken.getType());
            accountRecord.saveSubscriptionAccount(authToken.getAccount());
        } else {
            // With no subscription, the subscription fields are blanked and marked inactive, so
            // values from an earlier login of this account type do not linger.
            accountRecord.saveSubscriptionActive(false);
            accountRecord.saveSubscriptionPeriod("");
            accountRecord.saveSubscriptionType("");
            accountRecord.saveSubscriptionAccount("");
        }

        // The profile is downloaded anew for the new account.
        parent.fragment.openVpnProfileTemplate.delete();

        // Check verification status.
        final boolean verified = response.getConfirmed();
        if (verified) {
            // Check for a subscription conflict.
            final Account accountId2 = parent.account;
            if (accountId2 != null) {
                final AccountStorage accountRecord2 = parent.fragment.accountManager.getAccountStorage(parent.account);

                // Check for conflicting TTL.
                long ttl1 = accountRecord2.loadExpires();
                // now is in epoch seconds, and ttl2 is the time the previous account has left. For
                // example, expiration 2000 with now 1800 gives 200.
                Time time = new Time("UTC");
                time.setToNow();
                long now = time.toMillis(false) / 1000;
                final long ttl2 = ttl1 - now;

                // Check for a conflicting subscription owner.
                boolean isAnon = accountRecord2.loadSubscriptionActive();
                // A conflict exists only when the previous account has an active subscription and
                // the new status names it as the subscription's account.
                boolean deviceIdConflict = isAnon && response.getSubscription() != null
                        && parent.account.getName().equals(response.getSubscription().getAccount());

                // The user is asked to choose when the previous account outlives the new one and
                // has not yet expired. For example, previous 2000, new 1500, now 1800 shows the
                // dialog. A device conflict also shows it.
                if ((ttl1 > response.getExpires() && ttl2 > 0) || deviceIdConflict) {
                    // Ask user which account it wants to take with it.
                    parent.fragment.confirmOverwrite(accountId, parent.account);
                } else {
                    // No conflict. Account ready.
                    parent.fragment.accountManager.saveEmailAccount(accountId);
                    parent.fragment.notifyResult(true);
                }
            } else {
                // No current account. Account ready.
                parent.fragment.accountManager.saveEmailAccount(accountId);
                parent.fragment.notifyResult(true);
            }
        } else {
            // Not verified. Account not ready.
            parent.fragment.accountManager.saveEmailAccount(accountId);
            parent.fragment.notifyResult(false);
        }
    }

    @Override
    public void onFailure() {
        parent.fragment.setInputsEnabled(true);

        final Activity activity = parent.activity;
        Banner.show(
                activity,
                Banner.Type.Failure,
                activity.getString(R.string.register_error_connection_problem_title),
                activity.getString(R.string.register_error_connection_problem_description));
    }
}
