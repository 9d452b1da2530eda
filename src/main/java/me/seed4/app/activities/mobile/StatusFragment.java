package me.seed4.app.activities.mobile;

import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import me.seed4.app.activities.mobile.main.MainFragment;

import unnamed.AccountRecord;
import unnamed.AccountRepository;
import unnamed.ActiveStatusFragment;
import unnamed.BaseChildFragment;

public class StatusFragment extends BaseChildFragment {

    public AccountRepository appSettings;

    public MainFragment mainFragment;

    public LinearLayout activeLayout, expiredLayout, unconfirmedLayout;
    public ActiveStatusFragment activeFragment;
    public IconFragment expiredFragment, unconfirmedFragment;

    public StatusFragment() {
        // Required empty public constructor
    }

    public void setMainFragment(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View ret = inflater.inflate(2131492926, container, false);

        // Nothing is set up without a root view, and updateStatus is not run.
        if (ret == null) {
            return null;
        }

        activeLayout = (LinearLayout)ret.findViewById(2131296461);
        expiredLayout = (LinearLayout)ret.findViewById(2131296544);
        unconfirmedLayout = (LinearLayout)ret.findViewById(2131296798);

        // Each child fragment goes into its own container, and the containers' visibility then
        // decides which one shows.
        activeFragment = ActiveStatusFragment.newInstance();
        replaceFragment(activeFragment, 2131296461);

        expiredFragment = IconFragment.newInstance(IconFragment.Type.EXPIRED);
        replaceFragment(expiredFragment, 2131296544);

        unconfirmedFragment = IconFragment.newInstance(IconFragment.Type.NOT_CONFIRMED);
        replaceFragment(unconfirmedFragment, 2131296798);

        updateStatus();
        return ret;
    }

    /**
     * With no account, expires stays -1 and none of the three layouts change. An unconfirmed
     * account shows as unconfirmed whatever its expiry.
     */
    public void updateStatus() {
        if (getActivity() == null) {
            return;
        }

        long expires = -1;
        boolean active = true;
        AccountRecord account = appSettings.getAccount();
        if (account != null) {
            expires = account.getExpires();
            active = account.isConfirmed();
        }

        // -1 marks an unknown expiry, so the current layout is left as it is.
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
                    showActiveFragment(expires * 1000L);
                }
            }
        }

        // The main fragment refreshes after every check, even when no layout changed.
        if (mainFragment != null) {
            mainFragment.refreshAccountState();
        }
    }

    public final void showActiveFragment(long expires) {
        if (activeFragment != null) {
            activeLayout.setVisibility(View.VISIBLE);
            expiredLayout.setVisibility(View.GONE);
            unconfirmedLayout.setVisibility(View.GONE);

            activeFragment.setExpires(expires);
        }
    }

    public final void showExpiredFragment() {
        if (expiredFragment != null) {
            activeLayout.setVisibility(View.GONE);
            expiredLayout.setVisibility(View.VISIBLE);
            unconfirmedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A commit allowing state loss works after state is saved, but such a change can be lost when
     * the fragment is restored.
     */
    public final void replaceFragment(Fragment frag, int viewId) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(viewId, frag);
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
