package me.seed4.app.activities.mobile;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;

import unnamed.AccountListener;

/**
 * Last step of the conflict chain. On success the conflict account becomes active and the login
 * finishes as connected.
 */
public class RetrySyncCallback extends AccountListener {
    public final RetryLoginCallback retryCallback;

    public RetrySyncCallback(RetryLoginCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    @Override
    public void onFailure() {
        LoginFragment.setFormEnabledOf(retryCallback.conflictCallback.fragment, true);
        Banner.show(
            retryCallback.conflictCallback.activity,
            Banner.Type.Failure,
            retryCallback.conflictCallback.activity.getString(R.string.login_popup_notice_retry),
            retryCallback.conflictCallback.activity.getString(
                R.string.login_popup_notice_retry_details)
        );
    }

    @Override
    public void onSuccess() {
        // The form is re-enabled before finishLogin so the fragment is left usable even if the
        // listener keeps it on screen.
        LoginFragment.setFormEnabledOf(retryCallback.conflictCallback.fragment, true);
        retryCallback.conflictCallback.fragment.accountRepository.setActiveAccount(
            retryCallback.conflictCallback.conflict);
        LoginFragment.finishLoginOf(retryCallback.conflictCallback.fragment, true);
    }
}
