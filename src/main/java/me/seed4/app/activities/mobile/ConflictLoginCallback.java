package me.seed4.app.activities.mobile;

import android.app.Activity;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;

import unnamed.AccountId;
import unnamed.AccountListener;
import unnamed.ApiClient;

/**
 * After the conflict dialog is confirmed, this handles the repeated login. On success it merges
 * devices under the conflict account's login.
 */
public class ConflictLoginCallback extends AccountListener {
    public final LoginFragment fragment;
    public final AccountId conflict;
    public final AccountId account;
    public final Activity activity;

    public ConflictLoginCallback(LoginFragment fragment, AccountId conflict, AccountId account,
            Activity activity) {
        this.fragment = fragment;
        this.conflict = conflict;
        this.account = account;
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        // Every failure in the conflict chain re-enables the form and shows the same retry banner.
        LoginFragment.setFormEnabledOf(fragment, true);
        Banner.show(
            activity,
            Banner.Type.Failure,
            activity.getString(R.string.login_popup_notice_retry),
            activity.getString(R.string.login_popup_notice_retry_details)
        );
    }

    @Override
    public void onSuccess() {
        ApiClient.mergeDevices(conflict.getLogin(), new RetryLoginCallback(this));
    }
}
