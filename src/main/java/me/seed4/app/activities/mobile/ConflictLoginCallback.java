/*
 * Handles the first reply in the conflict-resolution chain. On success it asks the server to merge
 * the conflicting account by name and passes itself on to a RetryLoginCallback, whose later steps
 * read its fragment, conflict, account and activity fields. On failure it re-enables the login
 * inputs and shows the merge-problem banner.
 */
package me.seed4.app.activities.mobile;

import android.app.Activity;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.Client;
import me.seed4.app.http.ClientSimpleHandler;
import me.seed4.app.storage.account.Account;

public class ConflictLoginCallback extends ClientSimpleHandler {
    public final LoginFragment fragment;
    public final Account conflict;
    public final Account account;
    public final Activity activity;

    public ConflictLoginCallback(LoginFragment fragment, Account conflict, Account account,
            Activity activity) {
        this.fragment = fragment;
        this.conflict = conflict;
        this.account = account;
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        LoginFragment.setInputsEnabledFor(fragment, true);
        Banner.show(
            activity,
            Banner.Type.Failure,
            activity.getString(R.string.login_error_merge_problem_title),
            activity.getString(R.string.login_error_merge_problem_description)
        );
    }

    @Override
    public void onSuccess() {
        Client.mergeAccount(conflict.getName(), new RetryLoginCallback(this));
    }
}
