/*
 * Second step of the conflict chain, run after the merge request. On success it logs in again with
 * the conflicting account's name and password plus the current account's name, then continues to
 * RetrySyncCallback. On failure it re-enables the inputs and shows the same merge-problem banner
 * as the other steps.
 */
package me.seed4.app.activities.mobile;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.Client;
import me.seed4.app.http.ClientSimpleHandler;

public class RetryLoginCallback extends ClientSimpleHandler {
    public final ConflictLoginCallback conflictCallback;

    public RetryLoginCallback(ConflictLoginCallback conflictCallback) {
        this.conflictCallback = conflictCallback;
    }

    @Override
    public void onFailure() {
        LoginFragment.setInputsEnabledFor(conflictCallback.fragment, true);
        Banner.show(
            conflictCallback.activity,
            Banner.Type.Failure,
            conflictCallback.activity.getString(R.string.login_error_merge_problem_title),
            conflictCallback.activity.getString(R.string.login_error_merge_problem_description)
        );
    }

    @Override
    public void onSuccess() {
        Client.login(
            conflictCallback.conflict.getName(),
            conflictCallback.conflict.getPassword(),
            conflictCallback.account.getName(),
            new RetrySyncCallback(this));
    }
}
