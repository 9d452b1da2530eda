package me.seed4.app.activities.mobile;

import android.app.Activity;
import android.text.format.Time;

import me.seed4.app.banner.Banner;
import me.seed4.app.storage.account.AccountType;

import unnamed.AccountId;
import unnamed.AccountRecord;
import unnamed.AuthToken;
import unnamed.LoginCallback;
import unnamed.LoginResponse;
import unnamed.SessionManager;

/**
 * Takes the status fetched after registration. The record is looked up by a fresh email-type
 * AccountId built from the typed email and password.
 */
class RegisterSuccessCallback extends LoginCallback {
    private final RegisterCallback parent;

    public RegisterSuccessCallback(RegisterCallback callback) {
        this.parent = callback;
    }

    @Override
    public void onSuccess(LoginResponse response) {
        parent.fragment.updateFormState(true);

        final AccountId accountId = new AccountId(parent.email, parent.password, AccountType.Email);
        final AccountRecord accountRecord = parent.fragment.accounts.getRecord(accountId);

        accountRecord.setVerified(response.isVerified());
        accountRecord.setExpiration(response.getExpiration());
        accountRecord.setStatus(response.getStatus());

        if (response.getAuthToken() != null) {
            final AuthToken authToken = response.getAuthToken();
            accountRecord.setTokenPresent(true);
            accountRecord.setToken(authToken.getToken());
            accountRecord.setTokenSecret(authToken.getSecret());
            accountRecord.setTokenUserId(authToken.getUserId());
        } else {
            // With no auth token, the token fields are blanked and marked absent, so values from
            // an earlier login of this record do not linger.
            accountRecord.setTokenPresent(false);
            accountRecord.setToken("");
            accountRecord.setTokenSecret("");
            accountRecord.setTokenUserId("");
        }

        SessionManager.refresh(parent.activity.getApplicationContext());

        // Check verification status.
        final boolean verified = response.isVerified();
        if (verified) {
            // Check for deviceId conflict.
            final AccountId accountId2 = parent.account;
            if (accountId2 != null) {
                final AccountRecord accountRecord2 = parent.fragment.accounts.getRecord(parent.account);

                // Check for conflicting TTL.
                long ttl1 = accountRecord2.getExpiration();
                // now is in epoch seconds, and ttl2 is the time the previous account has left. For
                // example, expiration 2000 with now 1800 gives 200.
                Time time = new Time("UTC");
                time.setToNow();
                long now = time.toMillis(false) / 1000;
                final long ttl2 = ttl1 - now;

                // Check for conflicting deviceIds.
                boolean isAnon = accountRecord2.isAnonymous();
                // A device conflict exists only when the previous account is anonymous and its
                // username equals the new token's user id.
                boolean deviceIdConflict = isAnon
                        && response.getAuthToken().getUserId().equals(parent.account.getUsername());

                // The user is asked to choose when the previous account outlives the new one and
                // has not yet expired. For example, previous 2000, new 1500, now 1800 shows the
                // dialog. A device conflict also shows it.
                if ((ttl1 > response.getExpiration() && ttl2 > 0) || deviceIdConflict) {
                    // Ask user which account it wants to take with it.
                    parent.fragment.showAccountChoiceDialog(accountId, parent.account);
                } else {
                    // No conflict. Account ready.
                    parent.fragment.accounts.setPendingAccount(accountId);
                    parent.fragment.dispatchResult(true);
                }
            } else {
                // No current account. Account ready.
                parent.fragment.accounts.setPendingAccount(accountId);
                parent.fragment.dispatchResult(true);
            }
        } else {
            // Not verified. Account not ready.
            parent.fragment.accounts.setPendingAccount(accountId);
            parent.fragment.dispatchResult(false);
        }
    }

    @Override
    public void onFailure() {
        parent.fragment.updateFormState(true);

        final Activity activity = parent.activity;
        Banner.show(
                activity,
                Banner.Type.Failure,
                activity.getString(2131886547),
                activity.getString(2131886546));
    }
}
