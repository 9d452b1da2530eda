/*
 * Middle step of the callback chain: once the transfer succeeds, it calls login with the pending
 * login and password plus the current login, and hands the result to FinishCallback; on failure it
 * shows the failure banner.
 */
package me.seed4.app.activities.tv;

import unnamed.ActionCallback;

public class ConfirmStepFragment$ActionCallback$ReplaceCallback extends ActionCallback {
    public ConfirmStepFragment$ActionCallback$ReplaceCallback(ConfirmStepFragment$ActionCallback this$1) {
        this.this$1 = this$1;
    }

    public final ConfirmStepFragment$ActionCallback this$1;

    @Override
    public void onFailure() {
        Banner.show(
                this.this$1.activity,
                Banner.Type.Failure,
                this.this$1.activity.getString(2131886190),
                this.this$1.activity.getString(2131886189));
    }

    @Override
    public void onSuccess() {
        // Login starts only inside this success handler, so it never runs unless the transfer has
        // succeeded.
        this.this$1.this$0.api.login(
                this.this$1.pending.getLogin(),
                this.this$1.pending.getPassword(),
                this.this$1.current.getLogin(),
                new ConfirmStepFragment$ActionCallback$ReplaceCallback$FinishCallback(this));
    }
}
