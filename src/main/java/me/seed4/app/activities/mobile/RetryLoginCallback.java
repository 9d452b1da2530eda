package me.seed4.app.activities.mobile;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;

import unnamed.AccountListener;
import unnamed.ApiClient;

/**
 * Runs after the device merge. It logs in with the conflict account's credentials, passing the
 * other account's login as the third argument.
 */
public class RetryLoginCallback extends AccountListener {
    public final ConflictLoginCallback conflictCallback;

    public RetryLoginCallback(ConflictLoginCallback conflictCallback) {
        this.conflictCallback = conflictCallback;
    }

    @Override
    public void onFailure() {
        // The merge failed, so no login is attempted.
        LoginFragment.setFormEnabledOf(conflictCallback.fragment, true);
        Banner.show(
            conflictCallback.activity,
            Banner.Type.Failure,
            conflictCallback.activity.getString(R.string.login_popup_notice_retry),
            conflictCallback.activity.getString(R.string.login_popup_notice_retry_details)
        );
    }

    @Override
    public void onSuccess() {
        ApiClient.login(
            conflictCallback.conflict.getLogin(),
            conflictCallback.conflict.getPassword(),
            conflictCallback.account.getLogin(),
            new RetrySyncCallback(this));
    }
}
