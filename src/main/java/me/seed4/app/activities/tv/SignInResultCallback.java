/*
 * Finishes a sign-in once the status call returns. It copies the response's success flag, expiry,
 * plan and token data into the stored record for the credentials just used, refreshes the session,
 * then ends the restore. A successful response shows an account conflict when there is a prior
 * account whose expiry is later and still running, or whose email matches. Every other path
 * removes the new record and finishes the restore, which counts as failed only when the response
 * is unsuccessful.
 */
package me.seed4.app.activities.tv;

import android.text.format.Time;

import me.seed4.app.R;
import me.seed4.app.storage.account.AccountType;

import unnamed.AccountId;
import unnamed.AccountRecord;
import unnamed.AuthToken;
import unnamed.LoginCallback;
import unnamed.LoginResponse;
import unnamed.SessionManager;

public class SignInResultCallback extends LoginCallback {

    public final SignInCallback signInCallback;

    public SignInResultCallback(SignInCallback callback) {
        signInCallback = callback;
    }
        @Override
        public void onFailure() {
            LoginStepFragment.setLoginActionEnabled(signInCallback.fragment, true);
            Banner.show(signInCallback.activity, Banner.Type.Failure,
                    signInCallback.activity.getString(R.string.banner_message_signin_action_failure),
                    signInCallback.activity.getString(R.string.banner_detail_signin_action_failure));

        }

        @Override
        public void onSuccess(LoginResponse response) {
            LoginStepFragment.setLoginActionEnabled(signInCallback.fragment, true);

            // Same email and password as the sign-in, with the Email type, so this identifies the
            // record that is updated and later removed.
            AccountId account = new AccountId(
                    signInCallback.email, signInCallback.password, AccountType.Email);
            AccountRecord proxyAccount = signInCallback.fragment.accountManager.getAccount(account);

            proxyAccount.setActive(response.isSuccess());
            proxyAccount.setExpiry(response.getExpiry());
            proxyAccount.setPlan(response.getPlan());

            AuthToken authToken = response.getAuthToken();
            // Without a token, the flag is cleared and the access token, refresh token and email
            // are stored as empty strings.
            if (authToken != null) {
                proxyAccount.setHasAuthToken(true);
                authToken = response.getAuthToken();
                proxyAccount.setAccessToken(authToken.getAccessToken());
                proxyAccount.setRefreshToken(authToken.getRefreshToken());
                proxyAccount.setEmail(authToken.getEmail());
            } else {
                proxyAccount.setHasAuthToken(false);
                proxyAccount.setAccessToken("");
                proxyAccount.setRefreshToken("");
                proxyAccount.setEmail("");
            }

            SessionManager.refreshSession(
                    signInCallback.activity.getApplicationContext());

            if (response.isSuccess()) {
                if (signInCallback.accountId != null) {
                    AccountRecord currentProxyAccount = signInCallback.fragment.accountManager.getAccount(
                            signInCallback.accountId);
                    long currentExpiry = currentProxyAccount.getExpiry();
                    // Gives the current time in seconds since the epoch in UTC, the toMillis value
                    // divided by 1000, so currentExpiry is compared in seconds.
                    Time time = new Time("UTC");
                    time.setToNow();
                    long currentTimeStamp = time.toMillis(false) / 1000L;

                    boolean sameEmails = false;
                    // Emails are compared only when the prior account is subscribed; otherwise
                    // sameEmails stays false.
                    if (currentProxyAccount.isSubscribed()) {
                        sameEmails = response.getAuthToken().getEmail().equals(
                                signInCallback.accountId.getEmail());
                    }
                    long remaining = currentExpiry - currentTimeStamp;
                    // && binds tighter than ||, so a conflict appears when the prior account
                    // expires later and is still running, or when the emails match. Example:
                    // currentExpiry 1000, now 900 and response expiry 800 give remaining 100 and a
                    // conflict. With response expiry 1200 and different emails, the new record is
                    // removed and the restore finishes successfully.
                    if (currentExpiry > response.getExpiry() && remaining > 0
                            || sameEmails) {
                        LoginStepFragment.showAccountConflict(signInCallback.fragment, account, signInCallback.accountId);
                    } else {
                        signInCallback.fragment.accountManager.removeAccount(account);
                        LoginStepFragment.finishRestore(signInCallback.fragment, true);
                    }
                } else {
                    signInCallback.fragment.accountManager.removeAccount(account);
                    LoginStepFragment.finishRestore(signInCallback.fragment, true);
                }
            } else {
                signInCallback.fragment.accountManager.removeAccount(account);
                LoginStepFragment.finishRestore(signInCallback.fragment, false);
            }
        }
}
