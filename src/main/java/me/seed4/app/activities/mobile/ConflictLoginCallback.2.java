package me.seed4.app.activities.mobile;

import android.app.Activity;

import me.seed4.app.banner.Banner;

import unnamed.ApiClient;
import unnamed.AccountListener;

class ConflictLoginCallback extends AccountListener {
    final ConflictRevokeCallback parent;

    public ConflictLoginCallback(ConflictRevokeCallback callback) {
        this.parent = callback;
    }

    @Override
    public void onSuccess() {
        // Third step: logs in with the new account's credentials. The previous account's username
        // is passed as the third argument.
        ApiClient.login(parent.parent.other.getUsername(),
                parent.parent.other.getPassword(),
                parent.parent.account.getUsername(),
                new ConflictAcceptCallback(this));
    }

    @Override
    public void onFailure() {
        // A failure here leaves the merge already done but no login as the new account.
        parent.parent.fragment.updateFormState(true);

        final Activity activity = parent.parent.activity;
        Banner.show(
                activity,
                Banner.Type.Failure,
                activity.getString(2131886555),
                activity.getString(2131886554));
    }
}
