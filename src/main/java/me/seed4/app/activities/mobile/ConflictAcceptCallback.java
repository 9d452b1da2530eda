package me.seed4.app.activities.mobile;

import android.app.Activity;

import me.seed4.app.banner.Banner;

import unnamed.AccountListener;

class ConflictAcceptCallback extends AccountListener {
    private final ConflictLoginCallback parent;

    public ConflictAcceptCallback(ConflictLoginCallback callback) {
        this.parent = callback;
    }

    /**
     * Final step. parent.parent.parent is the ConfirmClickListener that started the chain. The new
     * account becomes pending and is reported as signed in.
     */
    @Override
    public void onSuccess() {
        parent.parent.parent.fragment.updateFormState(true);

        ConfirmClickListener cl = parent.parent.parent;
        cl.fragment.accounts.setPendingAccount(cl.other);
        cl.fragment.dispatchResult(true);
    }

    @Override
    public void onFailure() {
        // Same banner as the earlier conflict steps, so the user cannot tell which step failed.
        parent.parent.parent.fragment.updateFormState(true);

        final Activity activity = parent.parent.parent.activity;
        Banner.show(
                activity,
                Banner.Type.Failure,
                activity.getString(2131886555),
                activity.getString(2131886554));
    }
}
