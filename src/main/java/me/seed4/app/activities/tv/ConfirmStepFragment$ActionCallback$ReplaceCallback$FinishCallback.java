/*
 * Final step of the callback chain: when the login call succeeds, it clears the pending
 * credentials from the fragment's account store and resubmits from the fragment; on failure it
 * shows the failure banner.
 */
package me.seed4.app.activities.tv;

import unnamed.ActionCallback;

public class ConfirmStepFragment$ActionCallback$ReplaceCallback$FinishCallback extends ActionCallback {
    public ConfirmStepFragment$ActionCallback$ReplaceCallback$FinishCallback(ConfirmStepFragment$ActionCallback$ReplaceCallback this$2) {
        this.this$2 = this$2;
    }

    public final ConfirmStepFragment$ActionCallback$ReplaceCallback this$2;

    @Override
    public void onFailure() {
        Banner.show(this.this$2.this$1.activity, Banner.Type.Failure,
                this.this$2.this$1.activity.getString(2131886190), this.this$2.this$1.activity.getString(2131886189));
    }

    @Override
    public void onSuccess() {
        // Reaches the fragment through both outer callbacks so it clears the same pending
        // credentials the chain started with.
        this.this$2.this$1.this$0.accountStore.clearPending(this.this$2.this$1.pending);

        ConfirmStepFragment.submitFrom(this.this$2.this$1.this$0);
    }
}
