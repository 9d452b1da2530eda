package me.seed4.app.activities.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import me.seed4.app.R;

/**
 * A utility dialog to prompt for trusting a network
 */
public class NetworkAddFragment extends DialogFragment {

    /**
     * Listener for confirmation prompt
     */
    public interface OnFragmentInteractionListener {
        void onNetworkAdd(String name);
    }

    private static final String ARG_MESSAGE = "message";

    public String message;
    public OnFragmentInteractionListener listener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param listener OnFragmentInteractionListener for callback
     * @param message network name displayed in prompt and returned if confirmed
     * @return A new instance of fragment NetworkAddFragment.
     */
    public static NetworkAddFragment newInstance(OnFragmentInteractionListener listener, String message) {
        NetworkAddFragment fragment = new NetworkAddFragment();
        // message is also kept in the arguments so it survives recreation. listener is a plain field;
        // after the framework recreates the dialog it is taken from the host if that implements it.
        fragment.listener = listener;
        fragment.message = message;
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);

        return fragment;
    }

    public NetworkAddFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            message = getArguments().getString(ARG_MESSAGE);
        }
        if (listener == null) {
            if (getParentFragment() instanceof OnFragmentInteractionListener) {
                listener = (OnFragmentInteractionListener) getParentFragment();
            } else if (getActivity() instanceof OnFragmentInteractionListener) {
                listener = (OnFragmentInteractionListener) getActivity();
            }
        }

        // No title bar. Theme 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_network_add, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View v = getView();
        if (v == null) {
            return;
        }

        Button cancel = (Button)v.findViewById(R.id.network_cancel);
        cancel.setOnClickListener(
            view -> onCancelClick(view)
        );
        // Button labels are uppercased in the default locale.
        cancel.setText(cancel.getText().toString().toUpperCase(Locale.getDefault()));

        Button confirm = (Button)v.findViewById(R.id.network_trust);
        confirm.setOnClickListener(
            view -> onConfirmClick(view)
        );
        confirm.setText(confirm.getText().toString().toUpperCase(Locale.getDefault()));


        TextView textView = (TextView)v.findViewById(R.id.network_title);
        textView.setText(message);
    }

    private void onCancelClick(View view) {
        dismissDialog();
    }

    private void onConfirmClick(View view) {
        confirmAndDismiss();
    }

    /**
     * Dismiss this Fragment without confirming
     */
    public void dismissDialog() {
        dismiss();
    }

    /**
     * Confirm and dismiss this Fragment when user clicks on Dialog button
     */
    public void confirmAndDismiss() {
        // The dialog is dismissed before the listener runs. The listener receives the same message
        // that was displayed.
        dismiss();

        if (listener != null) {
            listener.onNetworkAdd(message);
        }
    }
}
