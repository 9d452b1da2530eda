package me.seed4.app.activities;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import me.seed4.app.R;

/**
 * Confirmation dialog titled with a network name. Confirming reports the name to the listener.
 */
public class NetworkRemoveFragment extends DialogFragment {

    private String name;

    private OnFragmentInteractionListener listener;

    public NetworkRemoveFragment() {
        // Required empty public constructor
    }

    /**
     * The listener and name are held in fields. The listener may be null, and onRemovePressed
     * checks for that.
     */
    public static NetworkRemoveFragment newInstance(OnFragmentInteractionListener listener, String name) {
        NetworkRemoveFragment fragment = new NetworkRemoveFragment();
        fragment.listener = listener;
        fragment.name = name;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar. A theme of 0 keeps the default dialog theme.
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
            // Button labels are upper-cased using the device locale.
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
        // With no listener the dialog still closes, but nothing is removed.
        if (listener != null) {
            listener.onNetworkRemove(name);
        }
        dismiss();
    }

    public interface OnFragmentInteractionListener {
        public void onNetworkRemove(String name);
    }

}
