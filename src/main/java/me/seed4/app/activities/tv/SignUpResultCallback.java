/*
 * Completes a sign-up when the status call returns. It writes the response's success flag, expiry,
 * plan and token details into the record for the new credentials, refreshes the session, and then
 * decides the outcome. A successful response raises an account conflict only against a prior
 * account that expires later and is still running, or a subscribed one with the same email. All
 * other paths remove the new record and finish the restore, failing only when the response is
 * unsuccessful.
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

public class SignUpResultCallback extends LoginCallback {

    public final SignUpCallback signUpCallback;

    public SignUpResultCallback(SignUpCallback callback) {
        signUpCallback = callback;
    }

    @Override
    public void onFailure() {
        LoginStepFragment.setLoginActionEnabled(signUpCallback.fragment, true);
        Banner.show(signUpCallback.activity, Banner.Type.Failure,
                signUpCallback.activity.getString(R.string.banner_message_signup_action_failure),
                signUpCallback.activity.getString(R.string.banner_detail_signup_action_failure));
    }

    @Override
    public void onSuccess(LoginResponse response) {
        // Both outcomes re-enable the login action first, so it can be used again whatever happens
        // next.
        LoginStepFragment.setLoginActionEnabled(signUpCallback.fragment, true);

        AccountId account = new AccountId(
                signUpCallback.email, signUpCallback.password, AccountType.Email);
        AccountRecord proxyAccount = signUpCallback.fragment.accountManager.getAccount(account);

        proxyAccount.setActive(response.isSuccess());
        proxyAccount.setExpiry(response.getExpiry());
        proxyAccount.setPlan(response.getPlan());

        AuthToken authToken = response.getAuthToken();
        // When no token is present, the record is marked tokenless and its access token, refresh
        // token and email are set to empty strings.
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
                signUpCallback.activity.getApplicationContext());

        if (response.isSuccess()) {
            if (signUpCallback.accountId != null) {
                AccountRecord currentProxyAccount = signUpCallback.fragment.accountManager.getAccount(
                        signUpCallback.accountId);
                long currentExpiry = currentProxyAccount.getExpiry();
                Time time = new Time("UTC");
                time.setToNow();
                // Seconds since the epoch in UTC, obtained by dividing milliseconds by 1000, which
                // is the unit the code uses for the expiry.
                long currentTimeStamp = time.toMillis(false) / 1000L;

                boolean sameEmails = false;
                if (currentProxyAccount.isSubscribed()) {
                    sameEmails = response.getAuthToken().getEmail().equals(
                            signUpCallback.accountId.getEmail());
                }
                long remaining = currentExpiry - currentTimeStamp;
                // Because && binds tighter than ||, the condition reads: (prior expiry later and
                // remaining positive) or same emails. Example: prior expiry 500, now 600 and
                // response expiry 400 give remaining -100 and no conflict, so the new record is
                // removed.
                if (currentExpiry > response.getExpiry() && remaining > 0
                        || sameEmails) {
                    LoginStepFragment.showAccountConflict(signUpCallback.fragment, account, signUpCallback.accountId);
                } else {
                    signUpCallback.fragment.accountManager.removeAccount(account);
                    LoginStepFragment.finishRestore(signUpCallback.fragment, true);
                }
            } else {
                signUpCallback.fragment.accountManager.removeAccount(account);
                LoginStepFragment.finishRestore(signUpCallback.fragment, true);
            }
        } else {
            signUpCallback.fragment.accountManager.removeAccount(account);
            LoginStepFragment.finishRestore(signUpCallback.fragment, false);
        }
    }
}
