/*
 * Handles the first login of the conflict chain, made as the previous account: success moves on to
 * the merge request, and failure re-enables the form and shows the merge-problem banner.
 */
package me.seed4.app.activities.mobile;

import android.app.Activity;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.Client;
import me.seed4.app.http.ClientSimpleHandler;

class ConflictRevokeCallback extends ClientSimpleHandler {
    final ConfirmClickListener parent;

    public ConflictRevokeCallback(ConfirmClickListener listener) {
        this.parent = listener;
    }

    @Override
    public void onSuccess() {
        // Passing this lets later steps reach the listener's accounts, fragment and activity
        // through parent.parent.
        Client.mergeAccount(parent.other.getName(), new ConflictMergeCallback(this));
    }

    @Override
    public void onFailure() {
        parent.fragment.setInputsEnabled(true);

        final Activity activity = parent.activity;
        Banner.show(
                activity,
                Banner.Type.Failure,
                activity.getString(R.string.register_error_merge_problem_title),
                activity.getString(R.string.register_error_merge_problem_description));
    }
}
