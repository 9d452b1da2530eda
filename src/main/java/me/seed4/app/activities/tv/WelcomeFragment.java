/*
 * Shows the TV welcome layout and records a welcome_page screen view each time the fragment
 * resumes.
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
 * TV page that hosts a WelcomeStepFragment declared in its layout.
 */
@AndroidEntryPoint
public class WelcomeFragment extends Hilt_WelcomeFragment {

    @Inject
    AnalyticsLogger analyticsLogger;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching here would add it twice.
        return inflater.inflate(R.layout.tv_fragment_welcome, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity's class name is the second argument, so the same page logged from
        // different activities can be told apart.
        analyticsLogger.logScreen("welcome_page", getActivity().getClass().getSimpleName());
    }
}
