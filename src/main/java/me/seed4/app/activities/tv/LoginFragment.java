package me.seed4.app.activities.tv;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.Analytics;

/**
 * TV page that hosts a LoginStepFragment declared in its layout. Login in the step is enabled only
 * in WIZARD mode.
 */
public class LoginFragment extends Fragment {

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
     * NORMAL unless the "mode" argument is exactly "WIZARD".
     */
    public Mode mode = Mode.NORMAL;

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
        return inflater.inflate(2131493024, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackPage("login_page", getActivity());
    }

    /**
     * This runs after onCreate, so mode is settled here. The child found under this id must be a
     * LoginStepFragment, or the cast fails.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoginStepFragment stepFragment =
                (LoginStepFragment) getChildFragmentManager()
                        .findFragmentById(2131296588);
        stepFragment.setLoginEnabled(mode == Mode.WIZARD);
    }
}
