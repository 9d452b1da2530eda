/*
 * Finishes an email login once the account status has been fetched. It copies the server's active
 * flag, expiry, status and token onto the stored record for the entered email and password, then
 * refreshes the session. An inactive result becomes the active account straight away. An active
 * result is first checked against the previously active account held by the EmailLoginCallback,
 * and then either a conflict dialog opens or the new account is made active. Both callbacks
 * re-enable the login inputs before anything else.
 */
package me.seed4.app.activities.mobile;

import android.text.format.Time;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.storage.account.AccountType;

import unnamed.AccountId;
import unnamed.AccountRecord;
import unnamed.AuthToken;
import unnamed.LoginCallback;
import unnamed.LoginResponse;
import unnamed.SessionManager;

public class AccountSyncCallback extends LoginCallback {
    /**
     * Supplies the email, password, previous account, fragment and activity that both callbacks
     * read.
     */
    public final EmailLoginCallback emailCallback;

    public AccountSyncCallback(EmailLoginCallback emailCallback) {
        this.emailCallback = emailCallback;
    }

    @Override
    public void onFailure() {
        LoginFragment.setInputsEnabledFor(emailCallback.fragment, true);

        Banner.show(
            emailCallback.activity,
            Banner.Type.Failure,
            emailCallback.activity.getString(R.string.error_popup_notice_sync),
            emailCallback.activity.getString(R.string.error_popup_notice_sync_details)
        );
    }

    @Override
    public void onSuccess(LoginResponse response) {
        LoginFragment.setInputsEnabledFor(emailCallback.fragment, true);

        AccountId account = new AccountId(emailCallback.email, emailCallback.password,
            AccountType.Email);
        AccountRecord record = emailCallback.fragment.accountRepository.getRecord(account);

        record.setActive(response.isActive());
        record.setExpiry(response.getExpiry());
        record.setStatus(response.getStatus());
        if (response.getToken() != null) {
            record.setHasToken(true);
            AuthToken token = response.getToken();
            record.setTokenValue(token.getValue());
            record.setTokenSecret(token.getSecret());
            record.setTokenLogin(token.getLogin());
        } else {
            record.setHasToken(false);
            record.setTokenValue("");
            record.setTokenSecret("");
            record.setTokenLogin("");
        }

        SessionManager.refresh(emailCallback.activity.getApplicationContext());

        if (response.isActive()) {
            // the previously active account, if any
            AccountId account2 = emailCallback.account;

            if (account2 != null) {
                AccountRecord record2 = emailCallback.fragment.accountRepository.getRecord(account2);

                // seconds left until the previous account expires
                long expiry = record2.getExpiry();
                Time time = new Time("UTC");
                time.setToNow();
                // The current time is converted from milliseconds to seconds, so expiry is treated
                // as seconds. For example, an expiry of 2000 with the time at 1000 gives 1000
                // seconds left.
                long expiryDiff = expiry - time.toMillis(false) / 1000;

                // True only when the old record has a token and the new response carries one whose
                // login equals the previous account's login.
                boolean matchingEmail = (
                    record2.hasToken()
                    && response.getToken() != null
                    && response.getToken().getLogin().equals(emailCallback.account.getLogin())
                );

                // Because && binds before ||, the dialog opens when the old account expires later
                // than the new one and has not expired yet, or when the logins match. For example,
                // an old expiry of 2000, a new expiry of 1500 and a time of 1000 open it, while an
                // old expiry of 900 with no matching login does not.
                if (expiry > response.getExpiry() && expiryDiff > 0 || matchingEmail) {
                    // let the user decide which account to keep
                    LoginFragment.showAccountConflictDialogFor(emailCallback.fragment, account,
                        emailCallback.account);
                } else {
                    emailCallback.fragment.accountRepository.setActiveAccount(account);
                    LoginFragment.completeLoginFor(emailCallback.fragment, true);
                }
            } else {
                emailCallback.fragment.accountRepository.setActiveAccount(account);
                LoginFragment.completeLoginFor(emailCallback.fragment, true);
            }
        } else {
            emailCallback.fragment.accountRepository.setActiveAccount(account);
            LoginFragment.completeLoginFor(emailCallback.fragment, false);
        }
    }
}
