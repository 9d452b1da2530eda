/*
 * Starts a three-step callback chain: on success it asks the fragment's api to transfer the
 * pending login, then ReplaceCallback calls login and FinishCallback clears the pending
 * credentials and resubmits. A failure at any step shows the same failure banner, built from the
 * same two string resources.
 */
package me.seed4.app.activities.tv;

import android.app.Activity;

import unnamed.AccountCredentials;
import unnamed.ActionCallback;

public class ConfirmStepFragment$ActionCallback extends ActionCallback {
    public ConfirmStepFragment$ActionCallback(
            ConfirmStepFragment this$0,
            AccountCredentials pending,
            AccountCredentials current,
            Activity activity) {

        this.this$0 = this$0;
        this.pending = pending;
        this.current = current;
        this.activity = activity;

    }

    public final ConfirmStepFragment this$0;

    public final AccountCredentials pending;

    public final AccountCredentials current;

    public final Activity activity;

    @Override
    public void onFailure() {
        Banner.show(this.activity, Banner.Type.Failure,
                this.activity.getString(2131886190), this.activity.getString(2131886189));
    }

    @Override
    public void onSuccess() {
        // Passing this lets the later steps read pending, current, activity and the fragment
        // through their this$1 links.
        this.this$0.api.transfer(this.pending.getLogin(), new ConfirmStepFragment$ActionCallback$ReplaceCallback(this));
    }
}
