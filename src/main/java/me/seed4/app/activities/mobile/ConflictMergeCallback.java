/*
 * Second-to-last step of the account conflict chain: once the server accepts the merge, it logs in
 * as the new account and hands off to ConflictAcceptCallback, while a failed merge re-enables the
 * form and shows the merge-problem banner.
 */
package me.seed4.app.activities.mobile;

import android.app.Activity;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.Client;
import me.seed4.app.http.ClientSimpleHandler;

/**
 * Handles the merge result in the registration conflict chain (the second class that shared the
 * name ConflictLoginCallback).
 */
class ConflictMergeCallback extends ClientSimpleHandler {
    final ConflictRevokeCallback parent;

    public ConflictMergeCallback(ConflictRevokeCallback callback) {
        this.parent = callback;
    }

    @Override
    public void onSuccess() {
        // The third argument is the previous account's name, the same value the chain's first
        // login passed, while name and password come from the new account.
        Client.login(parent.parent.other.getName(),
                parent.parent.other.getPassword(),
                parent.parent.account.getName(),
                new ConflictAcceptCallback(this));
    }

    @Override
    public void onFailure() {
        parent.parent.fragment.setInputsEnabled(true);

        final Activity activity = parent.parent.activity;
        Banner.show(
                activity,
                Banner.Type.Failure,
                activity.getString(R.string.register_error_merge_problem_title),
                activity.getString(R.string.register_error_merge_problem_description));
    }
}
