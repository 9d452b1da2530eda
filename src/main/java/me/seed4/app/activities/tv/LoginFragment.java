/*
 * Hosts the login step on TV and passes it the mode. newInstance stores the mode under "mode", and
 * onCreate reads it back with NORMAL as the fallback. onViewCreated finds the child
 * LoginStepFragment by its id and sets its wizard flag. onResume logs the screen as login_page
 * with the activity's class name.
 */
package me.seed4.app.activities.tv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import me.seed4.app.R;
import me.seed4.app.activities.mobile.AnalyticsLogger;

/**
 * TV page that hosts a LoginStepFragment declared in its layout. In WIZARD mode the step goes on to
 * the server choice after a login; otherwise it returns to the previous screen.
 */
@AndroidEntryPoint
public class LoginFragment extends Hilt_LoginFragment {

    public enum Mode {
        NORMAL("NORMAL"),
        WIZARD("WIZARD");

        private final String mode;

        Mode(final String mode) {
            this.mode = mode;
        }

        @Override
        public String toString() {
            return mode;
        }
    }

    /**
     * Stays NORMAL when the fragment was created without arguments.
     */
    public Mode mode = Mode.NORMAL;

    @Inject
    AnalyticsLogger analyticsLogger;

    public LoginFragment() {
        // Required empty public constructor
    }

    public static LoginFragment newInstance(Mode mode) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString("mode", mode.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String argument = getArguments().getString("mode");
            // Any value other than "WIZARD", including a missing one, gives NORMAL.
            if (Mode.WIZARD.toString().equals(argument)) {
                mode = Mode.WIZARD;
            } else {
                mode = Mode.NORMAL;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.tv_fragment_login, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only the first one.
        analyticsLogger.logScreen("login_page", getActivity().getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child step comes from the inflated layout, so it can be looked up once the view
        // exists. onCreate has already set mode by this point.
        LoginStepFragment stepFragment =
                (LoginStepFragment) getChildFragmentManager()
                        .findFragmentById(R.id.login_guided_fragment);
        stepFragment.setWizardMode(mode == Mode.WIZARD);
    }
}
