/*
 * Runs an account flow of login, confirmation, registration, profile and server pages as child
 * fragments inside the account_background container, and is itself the listener for each child
 * page. newInstance stores the start page and mode as strings in the arguments; onCreate parses
 * them back and onActivityCreated shows the matching child. Each child callback hides the soft
 * keyboard, then either swaps in the next child through showFragment or reports to the host
 * activity's AccountListener through onAccountDone or onRegistrationRequested. The activity
 * listener is held from onAttach to onDetach and told of onResume and onPause, and every call to
 * it first checks for null.
 */
package me.seed4.app.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import me.seed4.app.R;

import unnamed.FragmentSwitcher;

public class AccountFragment extends Fragment implements ConfirmationFragment.ConfirmationListener,
                                                         LoginFragment.LoginListener,
                                                         ProfileFragment.ProfileListener,
                                                         RegistrationFragment.RegistrationListener
{
    /**
     * Argument keys for the toString form of the Page and Mode values that newInstance stores and
     * onCreate reads back.
     */
    private static final String PAGE = "page";
    private static final String MODE = "mode";

    /**
     * Each constant's toString returns its own name, which is the form kept in the arguments
     * bundle and matched in onCreate.
     */
    public enum Page
    {
        PROFILE("PROFILE"), CONFIRM("CONFIRM"), REGISTER("REGISTER"), LOGIN("LOGIN"),SERVER("SERVER");
        private final String page;
        private Page(String s)
        {
            page = s;
        }
        public String toString()
        {
            return this.page;
        }
    }


    /**
     * Mapped one-to-one onto each child fragment's own Mode when a child is built, with two
     * exceptions: the server page is always built in WIZARD mode, and the login page shown after a
     * profile result is always NORMAL.
     */
    public enum Mode
    {
        NORMAL("NORMAL"), WIZARD("WIZARD");
        private final String mode;
        private Mode(String s)
        {
            mode = s;
        }
        public String toString()
        {
            return this.mode;
        }
    }


    /**
     * The host activity must implement these; onAttach casts the activity to this type and
     * rethrows a ClassCastException naming the activity if it does not.
     */
    public interface AccountListener
    {
        void onAccountDone(Fragment previous);

        void onRegistrationRequested(Fragment previous);

        void onAccountPaused(AccountFragment fragment);

        void onAccountResumed(AccountFragment fragment);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size after laying it out at the
     * origin. Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so
     * the view must already be measured.
     */
    private static Bitmap captureBitmap(View view)
    {
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * page and mode stay null until onCreate reads the arguments, and onActivityCreated switches
     * on page, so this fragment relies on the bundle that newInstance sets.
     */
    private Page page;
    private Mode  mode;
    private AccountListener listener;


    /**
     * Start page and mode go into the arguments bundle rather than fields, because the framework
     * keeps a fragment's arguments when it recreates the fragment.
     */
    public static AccountFragment newInstance(Page page, Mode mode)
    {
        AccountFragment inst = new AccountFragment();

        Bundle args = new Bundle();
        args.putString(PAGE, page.toString());
        args.putString(MODE, mode.toString());
        inst.setArguments(args);

        return inst;
    }


    /**
     * With no previous page, the child is placed by a plain replace, as on first display. With a
     * previous page, nothing happens once this fragment has lost its activity; otherwise
     * onlyIfIsVisible chooses between an animated switch through FragmentSwitcher and a plain
     * replace. Only onAccountMissing passes true.
     */
    private void showFragment(Fragment fragment, Fragment previous, boolean onlyIfIsVisible)
    {
        if (previous == null)
        {
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.account_background, fragment);
            transaction.commit();
        }
        else
        {
            Activity activity = getActivity();
            if (activity != null)
            {
                if (onlyIfIsVisible)
                {
                    FragmentManager manager = getChildFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();

                    // Transition direction follows the layout direction
                    FragmentSwitcher switcher = new FragmentSwitcher(activity, transaction, previous, fragment, R.id.account_background);
                    if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
                        switcher.setTransition(23);
                    else
                        switcher.setTransition(7);
                    // The switcher is handed the open transaction, but the change takes effect
                    // only when it is committed here.
                    transaction.commit();
                }
                else
                {
                    FragmentManager manager = getChildFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.account_background, fragment);
                    transaction.commit();
                }
            }
        }
    }


    /**
     * Tells the activity this fragment has resumed; it does nothing between onDetach and the next
     * onAttach, while listener is null.
     */
    private void notifyAttached()
    {
        if (listener != null)
            listener.onAccountResumed(this);
    }


    private void notifyDetached()
    {
        if (listener != null)
            listener.onAccountPaused(this);
    }


    /**
     * Hides the soft keyboard using the window token of the activity's focused view; it does
     * nothing without an activity or a focused view. Every child callback calls this before the
     * page changes.
     */
    private void hideKeyboard()
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            View view = activity.getCurrentFocus();
            if (view != null)
            {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    /**
     * Makes the container's currently drawn content into its own background bitmap, so the last
     * image stays visible after the child page is removed or replaced. onBackRequested calls this
     * just before onAccountDone.
     */
    public void snapshotBackground()
    {
        View view = getView();
        if (view != null)
        {
            View child = view.findViewById(R.id.account_background);
            if (child != null)
            {
                Bitmap snapshot = captureBitmap(child);
                child.setBackground(new BitmapDrawable(getResources(), snapshot));
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        Activity activity = getActivity();
        if (view != null && activity != null)
        {
            // The start page has no previous fragment, so showFragment does a plain replace with
            // no animation. Children get this fragment as their listener and a mode that mirrors
            // the account mode, while the server page takes no listener and is always WIZARD.
            switch(page)
            {
                case PROFILE:
                    Fragment profileFragment = ProfileFragment.newInstance(this, mode == Mode.NORMAL ? ProfileFragment.Mode.NORMAL : ProfileFragment.Mode.WIZARD);
                    showFragment(profileFragment, null, false);
                    break;

                case CONFIRM:
                    Fragment confirmFragment = ConfirmationFragment.newInstance(this, mode == Mode.NORMAL ? ConfirmationFragment.Mode.NORMAL : ConfirmationFragment.Mode.WIZARD);
                    showFragment(confirmFragment, null, false);
                    break;

                case REGISTER:
                    Fragment registerFragment = RegistrationFragment.newInstance(this, mode == Mode.NORMAL ? RegistrationFragment.Mode.NORMAL : RegistrationFragment.Mode.WIZARD);
                    showFragment(registerFragment, null, false);
                    break;

                case LOGIN:
                    Fragment loginFragment = LoginFragment.newInstance(this, mode == Mode.NORMAL ? LoginFragment.Mode.NORMAL : LoginFragment.Mode.WIZARD);
                    showFragment(loginFragment, null, false);
                    break;

                case SERVER:
                    Fragment serverFragment = ServerFragment.newInstance(ServerFragment.Mode.WIZARD);
                    showFragment(serverFragment, null, false);
                    break;
            }
        }
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // The cast fails for an activity that does not implement AccountListener, and the
            // rethrown exception ends the attach.
            listener = (AccountListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            String pageName = getArguments().getString(PAGE);

            // A missing or unrecognised page name falls back to LOGIN, and any mode other than
            // WIZARD falls back to NORMAL.
            if (Page.PROFILE.toString().equals(pageName))
                page = Page.PROFILE;
            else if (Page.CONFIRM.toString().equals(pageName))
                page = Page.CONFIRM;
            else if (Page.REGISTER.toString().equals(pageName))
                page = Page.REGISTER;
            else if (Page.SERVER.toString().equals(pageName))
                page = Page.SERVER;
            else
                page = Page.LOGIN;

            String modeName = getArguments().getString(MODE);

            if (Mode.WIZARD.toString().equals(modeName))
                mode = Mode.WIZARD;
            else
                mode = Mode.NORMAL;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_account_background, container, false);
    }


    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so that listener calls made after detaching are skipped by the null checks.
        listener = null;
    }


    @Override
    public void onPause()
    {
        super.onPause();
        notifyDetached();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        notifyAttached();
    }


    @Override
    public void onLoginRequested(Fragment previous)
    {
        hideKeyboard();
        Fragment login = LoginFragment.newInstance(this, mode == Mode.NORMAL ? LoginFragment.Mode.NORMAL : LoginFragment.Mode.WIZARD);
        showFragment(login, previous, false);
    }


    @Override
    public void onLoginResult(Fragment previous, boolean suceeded)
    {
        if (suceeded)
        {
            hideKeyboard();
            if (listener != null)
                listener.onAccountDone(this);
        }
        else
        {
            hideKeyboard();
            Fragment confirm = ConfirmationFragment.newInstance(this, mode == Mode.NORMAL ? ConfirmationFragment.Mode.NORMAL : ConfirmationFragment.Mode.WIZARD);
            showFragment(confirm, previous, false);
        }
    }


    @Override
    public void onProfileResult(Fragment previous, boolean succeeded)
    {
        if (succeeded)
        {
            hideKeyboard();
            Fragment login = LoginFragment.newInstance(this, LoginFragment.Mode.NORMAL);
            showFragment(login, previous, false);
        }
        else
        {
            hideKeyboard();
            if (listener != null)
                listener.onRegistrationRequested(this);
        }
    }


    @Override
    public void onAccountFound(Fragment previous)
    {
        hideKeyboard();
        if (listener != null)
            listener.onAccountDone(this);
    }


    @Override
    public void onAccountMissing(Fragment previous)
    {
        hideKeyboard();
        Fragment server = ServerFragment.newInstance(ServerFragment.Mode.WIZARD);
        showFragment(server, previous, true);
    }


    @Override
    public void onRegisterClick(Fragment previous)
    {
        hideKeyboard();
        Fragment registration = RegistrationFragment.newInstance(this, mode == Mode.NORMAL ? RegistrationFragment.Mode.NORMAL : RegistrationFragment.Mode.WIZARD);
        showFragment(registration, previous, false);
    }


    @Override
    public void onRegistrationResult(Fragment previous, boolean succeeded)
    {
        if (succeeded)
        {
            hideKeyboard();
            if (listener != null)
                listener.onAccountDone(this);
        }
        else
        {
            hideKeyboard();
            Fragment confirm = ConfirmationFragment.newInstance(this, mode == Mode.NORMAL ? ConfirmationFragment.Mode.NORMAL : ConfirmationFragment.Mode.WIZARD);
            showFragment(confirm, previous, false);
        }
    }

    @Override
    public void onBackRequested(Fragment previous)
    {
        snapshotBackground();
        hideKeyboard();
        if (listener != null)
            listener.onAccountDone(this);
    }


    @Override
    public void onConfirmResult(Fragment previous, boolean succeeded)
    {
        if (succeeded)
        {
            hideKeyboard();
            Fragment registration = RegistrationFragment.newInstance(this, mode == Mode.NORMAL ? RegistrationFragment.Mode.NORMAL : RegistrationFragment.Mode.WIZARD);
            showFragment(registration, previous, false);
        }
        else
        {
            hideKeyboard();
            if (listener != null)
                listener.onRegistrationRequested(this);
        }
    }
}
