/*
 * Runs the account flow (profile, confirmation, registration, login and server pages) as child
 * fragments inside R.id.background. newInstance stores the start page and mode as argument
 * strings; onCreate parses them and onActivityCreated shows the first page. Each child reports
 * back through one of the implemented listener interfaces, and AccountFragment responds by
 * swapping in the next child or by passing the event up to the host activity's
 * OnFragmentInteractionListener. The listener is bound in onAttach and cleared in onDetach, and
 * every call to it is null-checked. onResume and onPause report the start and end of the flow to
 * the host.
 */
package me.seed4.app.activities.mobile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.desarrollodroide.libraryfragmenttransactionextended.FragmentTransactionExtended;

import me.seed4.app.R;

/**
 * Hosts the account flow's child fragments in R.id.background and routes their callbacks. The host
 * activity must implement OnFragmentInteractionListener.
 */
public class AccountFragment extends Fragment implements LoginFragment.LoginListener, RegistrationFragment.Listener, ConfirmationFragment.ConfirmationListener, ProfileFragment.Listener
{
    /**
     * Non-null only between onAttach and onDetach, which is why every callback checks it first.
     */
    public OnFragmentInteractionListener listener;
    /**
     * Parsed from the arguments in onCreate; stays null if the fragment was created without
     * arguments.
     */
    public Page page;
    /**
     * Chooses the NORMAL or WIZARD variant of each child page, except the server page, which is
     * always created in wizard mode.
     */
    public Mode mode;

    /**
     * onClose goes back; onServerSelected ends the flow like a server choice does (back stack pop
     * or the main screen); onLogout comes from the profile page.
     */
    public interface OnFragmentInteractionListener
    {
        void onAccountStarted(AccountFragment fragment);
        void onAccountFinished(AccountFragment fragment);

        void onClose(Fragment fragment);
        void onServerSelected(Fragment fragment);
        void onLogout(Fragment fragment);
    }

    // Draws the view into a new bitmap of the same size
    public static Bitmap captureView(View view)
    {
        // Matches the view's current size; a view with zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas backgroundCanvas = new Canvas(bitmap);
        // Lays the view out at its own size with origin 0,0 so that it draws from the top-left
        // corner of the bitmap.
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.draw(backgroundCanvas);
        return bitmap;
    }

    /**
     * Each constant's string equals its name. That string goes into the arguments bundle and is
     * matched back in onCreate.
     */
    public enum Page
    {
        PROFILE("PROFILE"),
        CONFIRM("CONFIRM"),
        REGISTER("REGISTER"),
        LOGIN("LOGIN"),
        SERVER("SERVER");

        private final String page;

        Page(String page)
        {
            this.page = page;
        }

        @Override
        public String toString()
        {
            return page;
        }
    }

    /**
     * Serialized as a string like Page. onCreate treats anything except "WIZARD" as NORMAL.
     */
    public enum Mode
    {
        NORMAL("NORMAL"),
        WIZARD("WIZARD");

        private final String mode;

        Mode(String mode)
        {
            this.mode = mode;
        }

        @Override
        public String toString()
        {
            return mode;
        }
    }

    /**
     * Arguments are stored as strings so the same values are available again when the system
     * recreates the fragment.
     */
    public static AccountFragment newInstance(Page page, Mode mode)
    {
        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        args.putString("page", page.toString());
        args.putString("mode", mode.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBackRequested(Fragment fragment)
    {
        // Paints the current look of the background container into its own drawable before the
        // host is told to close the flow.
        snapshot();
        hideKeyboard();
        if (listener != null)
            listener.onClose(this);
    }

    @Override
    public void onAccountMissing(Fragment fragment)
    {
        hideKeyboard();
        // Moves forward to the server page with an animated transition, always in wizard mode
        // whatever this fragment's mode is.
        showChildFragment(ServerFragment.newInstance(ServerFragment.Mode.WIZARD), fragment, true);
    }

    @Override
    public void onFinished(Fragment fragment, boolean animate)
    {
        hideKeyboard();
        // The profile page logged out; the host activity shows the registration page.
        if (listener != null)
            listener.onLogout(fragment);
    }

    @Override
    public void onCancel(Fragment fragment)
    {
        hideKeyboard();
        // Returns to the login page with a plain replace, with no animated transition.
        showChildFragment(LoginFragment.newInstance(this, mode == Mode.NORMAL ? LoginFragment.Mode.NORMAL : LoginFragment.Mode.WIZARD), fragment, false);
    }

    @Override
    public void onRegisterOption(Fragment fragment, boolean animate)
    {
        hideKeyboard();
        // The flag decides where the registration option leads. true opens the registration page
        // inside this flow; false closes the whole account flow through onClose.
        if (animate)
            showChildFragment(RegistrationFragment.newInstance(this, mode == Mode.NORMAL ? RegistrationFragment.Mode.NORMAL : RegistrationFragment.Mode.WIZARD), fragment, false);
        else {
            if (listener != null)
                listener.onClose(this);
        }
    }

    @Override
    public void onRegistrationDone(Fragment fragment)
    {
        hideKeyboard();
        if (listener != null)
            listener.onServerSelected(this);
    }

    @Override
    public void onLoginResult(Fragment fragment, boolean confirmed)
    {
        hideKeyboard();
        // Confirmed logins end the flow through onServerSelected; unconfirmed ones go to the
        // confirmation page.
        if (confirmed) {
            if (listener != null)
                listener.onServerSelected(this);
        } else {
            showChildFragment(ConfirmationFragment.newInstance(this, mode == Mode.NORMAL ? ConfirmationFragment.Mode.NORMAL : ConfirmationFragment.Mode.WIZARD),
                fragment, false);
        }
    }

    @Override
    public void onHelpRequested(Fragment fragment)
    {
        hideKeyboard();
        // Help from the login page leads to the registration page.
        showChildFragment(RegistrationFragment.newInstance(this, mode == Mode.NORMAL ? RegistrationFragment.Mode.NORMAL : RegistrationFragment.Mode.WIZARD), fragment, false);
    }

    @Override
    public void onAccountResult(Fragment fragment, boolean confirmed)
    {
        hideKeyboard();
        // Handled the same way as onLoginResult: confirmed ends the flow, otherwise the
        // confirmation page is shown.
        if (confirmed) {
            if (listener != null)
                listener.onServerSelected(this);
        } else {
            showChildFragment(ConfirmationFragment.newInstance(this, mode == Mode.NORMAL ? ConfirmationFragment.Mode.NORMAL : ConfirmationFragment.Mode.WIZARD), fragment, false);
        }
    }

    /**
     * Called from onPause, so the host sees the flow end whenever this fragment stops being in the
     * foreground.
     */
    public final void notifyListenerPaused()
    {
        if (listener != null)
            listener.onAccountFinished(this);
    }

    /**
     * Called from onResume, so the host is told again each time the fragment returns to the
     * foreground.
     */
    public final void notifyListenerResumed()
    {
        if (listener != null)
            listener.onAccountStarted(this);
    }

    /**
     * Needs the focused view's window token. It does nothing when the fragment is detached or no
     * view in the activity has focus.
     */
    public final void hideKeyboard()
    {
        Activity activity = getActivity();
        if (activity == null)
            return;

        View view = activity.getCurrentFocus();

        if (view != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void snapshot()
    {

        // Returns early before onCreateView has produced a view or after the view is destroyed.
        View view = getView();

        if (view == null)
            return;

        View background = view.findViewById(R.id.background);

        if (background != null) {
            Bitmap backgroundBitmap = captureView(background);
            // Replaces the container's background with a bitmap of its current content, children
            // included.
            background.setBackground(new BitmapDrawable(getResources(), backgroundBitmap));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Returns without showing any child if the view or activity is missing at this point.
        View root = getView();

        if (root==null)
            return;

        Activity activity = getActivity();

        if (activity == null)
            return;

        Fragment fragment;

        switch (page)
        {
            case PROFILE:

                fragment = ProfileFragment.newInstance(
                    this,
                    mode == Mode.NORMAL ? ProfileFragment.Mode.NORMAL : ProfileFragment.Mode.WIZARD);

                break;

            case CONFIRM:

                fragment = ConfirmationFragment.newInstance(
                    this,
                    mode == Mode.NORMAL ? ConfirmationFragment.Mode.NORMAL : ConfirmationFragment.Mode.WIZARD);

                break;

            case REGISTER:

                fragment = RegistrationFragment.newInstance(
                    this,
                    mode == Mode.NORMAL ? RegistrationFragment.Mode.NORMAL : RegistrationFragment.Mode.WIZARD);

                break;

            case LOGIN:

                fragment = LoginFragment.newInstance(
                    this,
                    mode == Mode.NORMAL ? LoginFragment.Mode.NORMAL : LoginFragment.Mode.WIZARD);

                break;

            case SERVER:

                // The server page takes no listener; its results reach the host through other
                // means.
                fragment = ServerFragment.newInstance(ServerFragment.Mode.WIZARD);

                break;

            default:

                return;
        }

        // With no old fragment, showChildFragment always uses a plain replace, so the first page
        // appears without an animation.
        showChildFragment(fragment, null, false);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The cast fails at this point if the host activity does not implement the listener,
        // rather than later at the first callback.
        try {
            // The cast fails at attach time if the activity does not implement the listener.
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments, page and mode both remain null.
        if (getArguments() != null)
        {
            String pageString = getArguments().getString("page");

            // A missing or unknown page string falls back to LOGIN; for example "CONFIRM" gives
            // CONFIRM, and null gives LOGIN.
            if (Page.PROFILE.toString().equals(pageString))
                page = Page.PROFILE;
            else if (Page.CONFIRM.toString().equals(pageString))
                page = Page.CONFIRM;
            else if (Page.REGISTER.toString().equals(pageString))
                page = Page.REGISTER;
            else if (Page.SERVER.toString().equals(pageString))
                page = Page.SERVER;
            else
                page = Page.LOGIN;

            String modeString = getArguments().getString("mode");

            if (Mode.WIZARD.toString().equals(modeString))
                mode = Mode.WIZARD;
            else
                mode = Mode.NORMAL;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout must contain R.id.background, which is both the child container and the view
        // captured by snapshot.
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that child callbacks arriving after detach do not reach the old activity.
        listener = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        notifyListenerPaused();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        notifyListenerResumed();
    }

    /**
     * Uses an animated transition only when an old fragment is given and forward is true; all
     * other cases do a plain replace into R.id.background. When an old fragment is given but the
     * activity is gone, nothing is shown.
     */
    public final void showChildFragment(Fragment newFragment, Fragment oldFragment, boolean forward)
    {
        if (oldFragment != null) {
            Activity activity = getActivity();

            if (activity == null)
                return;

            if (forward) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // The transition id passed to addTransition depends on whether the layout
                // direction is right-to-left. The transaction is committed only after the
                // transition is added.
                new FragmentTransactionExtended(activity, transaction, oldFragment, newFragment, R.id.background)
                    .addTransition(getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? 23 : 7);
                transaction.commit();
                return;
            }
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.background, newFragment);
        transaction.commit();
    }
}
