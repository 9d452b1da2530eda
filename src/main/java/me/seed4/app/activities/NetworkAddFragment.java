/*
 * Shows a dialog without a title that names one network and offers Cancel and Trust buttons.
 * newInstance stores the listener and name in fields. Once the view exists, onActivityCreated
 * wires both buttons, uppercases their labels and shows the name as the title. Trust closes the
 * dialog and then passes the name to the listener; Cancel only closes it.
 */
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

public class NetworkAddFragment extends DialogFragment {  
	public interface OnFragmentInteractionListener {
        public void onNetworkAdd(String name);
    }

    /**
     * Set only through newInstance; if null, Trust just closes the dialog.
     */
    private OnFragmentInteractionListener listener;
    private String name;
    
    public static NetworkAddFragment newInstance(OnFragmentInteractionListener listener, String name) {
    	final NetworkAddFragment fragment = new NetworkAddFragment();
    	fragment.listener = listener;
    	fragment.name = name;
    	return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme while dropping the title bar.
        setStyle(STYLE_NO_TITLE, 0);
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Passing false attaches nothing to the container here; the dialog fragment places the
         // view itself.
         return inflater.inflate(R.layout.fragment_network_add, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	final View view = getView();
    	// getView is null when no view was created, and then no button is wired.
    	if (view != null) {
	         Button cancelButton = (Button)view.findViewById(R.id.network_cancel);
	    	 cancelButton.setOnClickListener(new View.OnClickListener() {
	    		 @Override
                 public void onClick(View view) {
	    			 NetworkAddFragment.this.onCancelPressed();
                 }
             });
	    	 cancelButton.setText(cancelButton.getText().toString().toUpperCase(Locale.getDefault()));
	    	
	    	 Button trustButton = (Button)view.findViewById(R.id.network_trust);
	    	 trustButton.setOnClickListener(new View.OnClickListener() {
	    		 @Override
	             public void onClick(View view) {
	    			 NetworkAddFragment.this.onTrustPressed();
	             }
	         });
	    	 trustButton.setText(trustButton.getText().toString().toUpperCase(Locale.getDefault()));
	    	 
	         TextView title = (TextView)view.findViewById(R.id.network_title);
	         title.setText(name);
    	}
    }

    public void onCancelPressed() {
    	dismiss();
    }
 
    public void onTrustPressed() {
    	// The dialog is dismissed before the listener runs, so the callback comes with the dialog
    	// already closing.
    	dismiss();
    	
    	if (listener != null) {
    		listener.onNetworkAdd(name);
    	}
    }
}
