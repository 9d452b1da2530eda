/*
 * Last step of the conflict chain; it reaches the fragment and accounts through RetryLoginCallback
 * and its ConflictLoginCallback. A failure shows the merge-problem banner. A success deletes the
 * fragment's VPN profile template, saves the conflicting account as the email account and
 * completes the login as active. Both callbacks re-enable the login inputs.
 */
package me.seed4.app.activities.mobile;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.ClientSimpleHandler;

public class RetrySyncCallback extends ClientSimpleHandler {
    public final RetryLoginCallback retryCallback;

    public RetrySyncCallback(RetryLoginCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    @Override
    public void onFailure() {
        LoginFragment.setInputsEnabledFor(retryCallback.conflictCallback.fragment, true);
        Banner.show(
            retryCallback.conflictCallback.activity,
            Banner.Type.Failure,
            retryCallback.conflictCallback.activity.getString(R.string.login_error_merge_problem_title),
            retryCallback.conflictCallback.activity.getString(
                R.string.login_error_merge_problem_description)
        );
    }

    @Override
    public void onSuccess() {
        LoginFragment.setInputsEnabledFor(retryCallback.conflictCallback.fragment, true);
        retryCallback.conflictCallback.fragment.openVpnProfileTemplate.delete();
        retryCallback.conflictCallback.fragment.accountManager.saveEmailAccount(
            retryCallback.conflictCallback.conflict);
        LoginFragment.completeLoginFor(retryCallback.conflictCallback.fragment, true);
    }
}
