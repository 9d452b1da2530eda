/*
 * Dialog that asks whether to remove one saved network, showing its name as the title. The name
 * travels in the fragment arguments and is restored in onCreate, and the callback is found in
 * onAttach from the field, the target fragment or the activity, in that order. Pressing remove
 * sends the name to that callback and then dismisses; cancel only dismisses.
 */
package me.seed4.app.activities;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import me.seed4.app.R;

public class NetworkRemoveFragment extends DialogFragment {

    /**
     * Argument key that keeps the name across fragment recreation, when instance fields are lost.
     */
    private static final String ARG_NAME = "name";

    private String name;

    private OnFragmentInteractionListener listener;

    public NetworkRemoveFragment() {
        // Required empty public constructor
    }

    /**
     * The name is kept in the arguments; the listener is held in a field and, when it is a
     * fragment, as the target fragment. The listener may be null, and onRemovePressed checks for
     * that.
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // After recreation the field is null, so the listener is recovered first from the target
        // fragment and otherwise from the activity.
        if (listener == null && getTargetFragment() instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) getTargetFragment();
        } else if (listener == null && activity instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-reads the name from the arguments so the title and callback still have it after
        // recreation.
        Bundle args = getArguments();
        if (args != null) {
            name = args.getString(ARG_NAME);
        }
        // Removes the dialog title bar; the name is shown in the layout's own title view instead.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network_remove, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {

            Button removeButton = (Button) view.findViewById(R.id.network_remove);
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRemovePressed();
                }
            });
            // Button labels are upper-cased with the default locale.
            removeButton.setText(removeButton.getText().toString().toUpperCase(Locale.getDefault()));

            Button cancelButton = (Button) view.findViewById(R.id.network_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelPressed();
                }
            });
            cancelButton.setText(cancelButton.getText().toString().toUpperCase(Locale.getDefault()));

            TextView title = (TextView) view.findViewById(R.id.network_title);
            title.setText(name);
        }
    }

    public void onCancelPressed() {
        dismiss();
    }

    public void onRemovePressed() {
        if (listener != null) {
            // The callback runs before dismiss, and is skipped when no listener was found.
            listener.onNetworkRemove(name);
        }
        dismiss();
    }

    /**
     * Receives the name of the network the user chose to remove.
     */
    public interface OnFragmentInteractionListener {
        public void onNetworkRemove(String name);
    }

}
