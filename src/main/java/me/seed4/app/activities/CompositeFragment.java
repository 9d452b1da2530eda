/*
 * Shows the active account's subscription state as one of three child views: an expiry date, an
 * expired notice or a not-confirmed notice. onCreateView inflates the layout, places a
 * DateFragment and two IconFragments into their containers through the child fragment manager,
 * then calls updateDate. updateDate loads the active account, makes one container visible and
 * hides the other two, then asks the MainFragment, if set, to refresh its own expiration date. The
 * show methods return early until onCreateView has created the child fragments.
 */
package me.seed4.app.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import me.seed4.app.R;
import me.seed4.app.S4Application;
import me.seed4.app.storage.Account;
import me.seed4.app.storage.AccountManager;

/**
 * Show Composite fragment
 */
public class CompositeFragment extends Fragment {

    /**
     * Set only through newInstance or setMainFragment and not kept in the arguments, so an
     * instance built by the empty constructor leaves it null and updateDate skips its final step.
     */
    private MainFragment mainFragment;

    private LinearLayout date;
    private DateFragment dateFragment;

    private LinearLayout expired;
    private IconFragment expiredFragment;

    private LinearLayout notConfirmed;
    private IconFragment notConfirmedFragment;

    public static CompositeFragment newInstance(MainFragment mainFragment) {
        CompositeFragment fragment = new CompositeFragment();
        fragment.setMainFragment(mainFragment);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CompositeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_composite, container, false);
        if (view == null)
            return null;

        date = (LinearLayout) view.findViewById(R.id.date);
        expired = (LinearLayout) view.findViewById(R.id.expired);
        notConfirmed = (LinearLayout) view.findViewById(R.id.not_confirmed);

        dateFragment = DateFragment.newInstance();
        showFragment(dateFragment, R.id.date);
        expiredFragment = IconFragment.newInstance(IconFragment.Type.EXPIRED);
        showFragment(expiredFragment, R.id.expired);
        notConfirmedFragment = IconFragment.newInstance(IconFragment.Type.NOT_CONFIRMED);
        showFragment(notConfirmedFragment, R.id.not_confirmed);

        updateDate();

        return view;
    }

    public void setMainFragment(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public void updateDate() {
        S4Application application = (S4Application) getActivity().getApplication();

        Account account = AccountManager.loadActiveAccount(application.getApplicationContext());
        // -1 marks "no account"; in that case none of the three containers changes visibility, so
        // whatever the layout shows by default stays.
        long expire = -1L;
        boolean confirmed = true;
        if (account != null) {
            expire = account.loadExpires(application.getApplicationContext());
            confirmed = account.loadConfirmed(application.getApplicationContext());
        }

        // Expiration date
        if (expire != -1) {
            // An unconfirmed account shows the not-confirmed notice regardless of its expiry time.
            if (!confirmed)
                showNotConfirmed();
            else {
                Time now = new Time("UTC");
                now.setToNow();
                // expire is in seconds since the epoch, so the current time is converted to
                // seconds too; with expire 1000, a current time of 1001 is expired while 1000
                // still counts as active.
                long currentTime = now.toMillis(false) / 1000;
                if (currentTime > expire) {
                    // Expired
                    showExpired();
                } else {
                    // Active
                    Time expireTime = new Time(Time.getCurrentTimezone());
                    // Seconds are turned back into milliseconds for Time.set.
                    expireTime.set(expire * 1000);
                    showDate(expireTime);
                }
            }
        }

        // Update expiration date
        if (mainFragment != null) {
            // Runs on every call, even when nothing above changed.
            mainFragment.updateExpirationDate(getActivity());
        }
    }

    private void showDate(Time date) {
        if (dateFragment == null)
            return;

        this.date.setVisibility(View.VISIBLE);
        expired.setVisibility(View.GONE);
        notConfirmed.setVisibility(View.GONE);

        dateFragment.setDate(date);
    }

    private void showExpired() {
        if (expiredFragment == null)
            return;

        date.setVisibility(View.GONE);
        expired.setVisibility(View.VISIBLE);
        notConfirmed.setVisibility(View.GONE);
    }

    private void showNotConfirmed() {
        if (notConfirmedFragment == null)
            return;

        date.setVisibility(View.GONE);
        expired.setVisibility(View.GONE);
        notConfirmed.setVisibility(View.VISIBLE);
    }

    /**
     * Show fragment in container
     * @param fragment - fragment
     * @param id - container ID
     */
    private void showFragment(Fragment fragment, int id) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(id, fragment);
        // commitAllowingStateLoss lets the transaction go ahead even after the activity has saved
        // its state, at the cost that this change may be missing after a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
