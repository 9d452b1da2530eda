/*
 * TV page that inflates its server layout and logs a screen view through the injected analytics
 * logger on every resume.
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
 * TV page that hosts a ServerStepFragment declared in its layout.
 */
@AndroidEntryPoint
public class ServerFragment extends Hilt_ServerFragment {

    @Inject
    AnalyticsLogger analyticsLogger;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is returned unattached; passing false leaves adding it to the container to the
        // fragment manager.
        return inflater.inflate(R.layout.tv_fragment_server, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs under a fixed screen name with the host activity's class name; a resumed fragment
        // always has its activity.
        analyticsLogger.logScreen("config_page", getActivity().getClass().getSimpleName());
    }
}
