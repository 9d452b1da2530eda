/*
 * Shows the active account's status as exactly one of three child fragments: an expiry date, an
 * expired notice or an unconfirmed notice. onCreateView puts each child into its own layout and
 * then calls updateDate. updateDate reads the expiry time and confirmation flag from the active
 * account's storage and switches the layouts' visibility. It then asks the linked MainFragment, if
 * any, to refresh its own expiration date.
 */
package me.seed4.app.activities.mobile;

import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import me.seed4.app.R;
import me.seed4.app.activities.mobile.main.MainFragment;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.app.storage.account.AccountStorage;

@AndroidEntryPoint
public class CompositeFragment extends Hilt_CompositeFragment {

    /**
     * Filled in by Hilt injection, so it is only usable once the fragment is attached.
     */
    @Inject
    AccountManager accountManager;

    public MainFragment mainFragment;

    public LinearLayout activeLayout, expiredLayout, unconfirmedLayout;
    public DateFragment activeFragment;
    public IconFragment expiredFragment, unconfirmedFragment;

    public CompositeFragment() {
        // Required empty public constructor
    }

    /**
     * Optional; while null, updateDate skips the final notification.
     */
    public void setMainFragment(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_composite, container, false);

        // Nothing is set up without a root view, and updateDate is not run.
        if (ret == null) {
            return null;
        }

        activeLayout = (LinearLayout)ret.findViewById(R.id.date);
        expiredLayout = (LinearLayout)ret.findViewById(R.id.expired);
        unconfirmedLayout = (LinearLayout)ret.findViewById(R.id.not_confirmed);

        activeFragment = DateFragment.newInstance();
        // Each child is committed into the container whose id matches its layout field, so the
        // show methods can toggle it through that layout.
        replaceFragment(activeFragment, R.id.date);

        expiredFragment = IconFragment.newInstance(IconFragment.Type.EXPIRED);
        replaceFragment(expiredFragment, R.id.expired);

        unconfirmedFragment = IconFragment.newInstance(IconFragment.Type.NOT_CONFIRMED);
        replaceFragment(unconfirmedFragment, R.id.not_confirmed);

        updateDate();
        return ret;
    }

    public void updateDate() {
        if (getActivity() == null) {
            return;
        }

        // -1 stays if there is no active account storage, and the stored value may be -1 too; then
        // no layout visibility changes, but mainFragment is still notified.
        long expires = -1;
        boolean active = true;
        AccountStorage storage = accountManager.getStorageForActiveAccount();
        if (storage != null) {
            expires = storage.loadExpires();
            active = storage.loadConfirmed();
        }

        // A missing confirmation wins over expiry, so an unconfirmed account never shows as
        // expired.
        if (expires != -1) {
            if (!active) {
                showUnconfirmedFragment();
            } else {
                // account is confirmed, so check if it has expired yet
                Time now = new Time("UTC");
                now.setToNow();
                long nowMS = now.toMillis(false);

                // Expired if we are later than the expiry time (in seconds)
                if (nowMS / 1000L > expires) {
                    showExpiredFragment();
                } else {
                    // Storage holds seconds, while showActiveFragment and Time.set take
                    // milliseconds.
                    showActiveFragment(expires * 1000L);
                }
            }
        }

        if (mainFragment != null) {
            mainFragment.updateExpirationDate();
        }
    }

    /**
     * The date is shown in the device's current time zone. Before onCreateView has run,
     * activeFragment is null and nothing happens.
     */
    public final void showActiveFragment(long expires) {
        if (activeFragment != null) {
            activeLayout.setVisibility(View.VISIBLE);
            expiredLayout.setVisibility(View.GONE);
            unconfirmedLayout.setVisibility(View.GONE);

            Time time = new Time(Time.getCurrentTimezone());
            time.set(expires);
            activeFragment.setDate(time);
        }
    }

    public final void showExpiredFragment() {
        if (expiredFragment != null) {
            activeLayout.setVisibility(View.GONE);
            expiredLayout.setVisibility(View.VISIBLE);
            unconfirmedLayout.setVisibility(View.GONE);
        }
    }

    public final void replaceFragment(Fragment frag, int viewId) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(viewId, frag);
        // Committing this way does not throw if the host's state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    public final void showUnconfirmedFragment() {
        if (unconfirmedFragment != null) {
            activeLayout.setVisibility(View.GONE);
            expiredLayout.setVisibility(View.GONE);
            unconfirmedLayout.setVisibility(View.VISIBLE);
        }
    }
}
