package me.seed4.app.activities.mobile;

import android.app.Activity;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.ClientSimpleHandler;

class ConflictAcceptCallback extends ClientSimpleHandler {
    private final ConflictMergeCallback parent;

    public ConflictAcceptCallback(ConflictMergeCallback callback) {
        this.parent = callback;
    }

    /**
     * Final step. parent.parent.parent is the ConfirmClickListener that started the chain. The new
     * account is saved as the email account and is reported as signed in.
     */
    @Override
    public void onSuccess() {
        parent.parent.parent.fragment.setInputsEnabled(true);

        ConfirmClickListener cl = parent.parent.parent;
        cl.fragment.accountManager.saveEmailAccount(cl.other);
        cl.fragment.notifyResult(true);
    }

    @Override
    public void onFailure() {
        // Same banner as the earlier conflict steps, so the user cannot tell which step failed.
        parent.parent.parent.fragment.setInputsEnabled(true);

        final Activity activity = parent.parent.parent.activity;
        Banner.show(
                activity,
                Banner.Type.Failure,
                activity.getString(R.string.register_error_merge_problem_title),
                activity.getString(R.string.register_error_merge_problem_description));
    }
}
