package me.seed4.app.activities.mobile;

import android.app.Activity;

import me.seed4.app.banner.Banner;

import unnamed.ApiClient;
import unnamed.AccountListener;

/**
 * Second step: runs after the login as the previous account succeeds. It merges devices under the
 * new account's username.
 */
class ConflictRevokeCallback extends AccountListener {
    final ConfirmClickListener parent;

    public ConflictRevokeCallback(ConfirmClickListener listener) {
        this.parent = listener;
    }

    @Override
    public void onSuccess() {
        ApiClient.mergeDevices(parent.other.getUsername(), new ConflictLoginCallback(this));
    }

    @Override
    public void onFailure() {
        // Every conflict step shows the same failure banner.
        parent.fragment.updateFormState(true);

        final Activity activity = parent.activity;
        Banner.show(
                activity,
                Banner.Type.Failure,
                activity.getString(2131886555),
                activity.getString(2131886554));
    }
}
