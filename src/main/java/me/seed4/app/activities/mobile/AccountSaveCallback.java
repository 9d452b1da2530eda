/*
 * Handles the reply to the status request that follows an accepted login, and both outcomes first
 * re-enable the login inputs. A failed request shows a connection banner. On success it writes the
 * reply's confirmed flag, expiry, balance and subscription into storage for the account built from
 * the entered email and password. It then does one of two things: it saves that account and
 * finishes the login, or, for a confirmed account that would replace one with more paid time or
 * the subscription, it opens the fragment's conflict dialog. Everything it touches is reached
 * through the parent LoginAttemptCallback.
 */
package me.seed4.app.activities.mobile;

import android.text.format.Time;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.ClientStatusHandler;
import me.seed4.app.http.model.Status;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountStorage;
import me.seed4.app.storage.account.AccountType;

public class AccountSaveCallback extends ClientStatusHandler {
    /**
     * Carries the entered email and password, the account active before the attempt (null if
     * none), the fragment and the activity.
     */
    public final LoginAttemptCallback parent;

    public AccountSaveCallback(LoginAttemptCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure() {
        LoginFragment.setInputsEnabledFor(parent.fragment, true);
        // This callback is created only after the login was accepted, so a failure here is
        // reported as a connection problem rather than bad credentials.
        Banner.show(parent.activity, Banner.Type.Failure,
                parent.activity.getString(R.string.login_error_connection_problem_title),
                parent.activity.getString(R.string.login_error_connection_problem_description)
        );
    }

    @Override
    public void onSuccess(Status response) {
        LoginFragment.setInputsEnabledFor(parent.fragment, true);

        final Account fetchedAccount = new Account(parent.email, parent.password, AccountType.Email);
        final AccountStorage fetched = parent.fragment.accountManager.getAccountStorage(fetchedAccount);
        fetched.saveConfirmed(response.getConfirmed());
        fetched.saveExpires(response.getExpires());
        fetched.saveBalance(response.getBalance());
        if (response.getSubscription() != null) {
            fetched.saveSubscriptionActive(true);
            fetched.saveSubscriptionPeriod(response.getSubscription().getPeriod());
            fetched.saveSubscriptionType(response.getSubscription().getType());
            fetched.saveSubscriptionAccount(response.getSubscription().getAccount());
        } else {
            // Without a subscription the fields are reset to false and empty strings, so values
            // from an earlier status reply do not linger.
            fetched.saveSubscriptionActive(false);
            fetched.saveSubscriptionPeriod("");
            fetched.saveSubscriptionType("");
            fetched.saveSubscriptionAccount("");
        }

        if (response.getConfirmed()) {
            // A null account means nothing was active when the login started, so there is nothing
            // to conflict with.
            if (parent.account == null) {
                // The profile is downloaded anew for the new account.
                parent.fragment.openVpnProfileTemplate.delete();
                parent.fragment.accountManager.saveEmailAccount(fetchedAccount);
                LoginFragment.completeLoginFor(parent.fragment, true);
            } else {
                final AccountStorage existing = parent.fragment.accountManager.getAccountStorage(parent.account);
                final long existingExpires = existing.loadExpires();
                Time now = new Time("UTC");
                now.setToNow();
                // Whole seconds since the epoch; the stored expiry is compared against this value
                // and against the reply's expiry in the same units.
                final long currentTime = now.toMillis(false) / 1000;
                // Example: a stored expiry of 2000 with now at 1500 leaves 500, so not expired; a
                // stored expiry of 1400 leaves -100, so expired.
                final boolean existingExpired = existingExpires - currentTime <= 0;
                final boolean existingSubscribed = existing.loadSubscriptionActive()
                        && response.getSubscription() != null
                        && parent.account.getName().equals(response.getSubscription().getAccount());
                // Ask before replacing an account that still has more paid time or owns the subscription
                if ((existingExpires > response.getExpires() && !existingExpired) || existingSubscribed) {
                    LoginFragment.showAccountConflictDialogFor(parent.fragment, fetchedAccount, parent.account);
                } else {
                    parent.fragment.openVpnProfileTemplate.delete();
                    parent.fragment.accountManager.saveEmailAccount(fetchedAccount);
                    LoginFragment.completeLoginFor(parent.fragment, true);
                }
            }
        } else {
            // An unconfirmed account is still saved, but completeLogin(false) reports a failed
            // result to the listener.
            parent.fragment.openVpnProfileTemplate.delete();
            parent.fragment.accountManager.saveEmailAccount(fetchedAccount);
            LoginFragment.completeLoginFor(parent.fragment, false);
        }
    }
}
