/*
 * Asks the user to confirm removing one trusted network and reports a confirmed choice through a
 * one-method listener. The title view shows the network name. Both buttons dismiss the dialog, and
 * remove first passes the name to the listener if one is present.
 */
package me.seed4.app.activities.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import me.seed4.app.R;

/**
 * Confirmation dialog for removing one trusted network by name. The name is kept in the fragment
 * arguments; the listener is set by newInstance or, after recreation, taken from the target
 * fragment or activity.
 */
public class NetworkRemoveFragment extends DialogFragment {

    private static final String ARG_NAME = "name";

    private OnFragmentInteractionListener listener;
    private String name;

    /**
     * Fields are set directly for immediate use. The arguments and target fragment are kept
     * because a recreated instance starts with empty fields.
     */
    public static NetworkRemoveFragment newInstance(OnFragmentInteractionListener listener, String name) {
        NetworkRemoveFragment fragment = new NetworkRemoveFragment();

        fragment.listener = listener;
        fragment.name = name;

        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        if (listener instanceof Fragment) {
            fragment.setTargetFragment((Fragment) listener, 0);
        }

        return fragment;
    }

    public NetworkRemoveFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name comes from the arguments only when the field is still unset, as it is after
        // recreation.
        if (name == null && getArguments() != null) {
            name = getArguments().getString(ARG_NAME);
        }
        // The target fragment wins over the activity. If neither implements the interface, the
        // listener stays null and remove only dismisses.
        if (listener == null) {
            if (getTargetFragment() instanceof OnFragmentInteractionListener) {
                listener = (OnFragmentInteractionListener) getTargetFragment();
            } else if (getActivity() instanceof OnFragmentInteractionListener) {
                listener = (OnFragmentInteractionListener) getActivity();
            }
        }
        // A dialog without a title bar, using the default theme (0).
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_network_remove, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view == null) { return; }

        Button remove = view.findViewById(R.id.network_remove);
        remove.setOnClickListener((v) -> {
            onRemovePressed();
        });
        // Button labels are upper-cased in the device's default locale.
        remove.setText(remove.getText().toString().toUpperCase(Locale.getDefault()));

        Button cancel = view.findViewById(R.id.network_cancel);
        cancel.setOnClickListener((v) -> {
            onCancelPressed();
        });
        cancel.setText(cancel.getText().toString().toUpperCase(Locale.getDefault()));

        TextView title = view.findViewById(R.id.network_title);
        title.setText(name);


    }

    public void onCancelPressed() {
        dismiss();
    }

    public void onRemovePressed() {
        // The listener is notified before dismissing. The name may be null if the arguments were
        // missing.
        if (listener != null) {
            listener.onNetworkRemove(name);
        }
        dismiss();
    }

    public interface OnFragmentInteractionListener {
        void onNetworkRemove(String name);
    }
}
