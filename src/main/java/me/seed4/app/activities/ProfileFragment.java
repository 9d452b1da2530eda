/*
 * Shows the stored email account and lets the user unregister it from this device. onCreate reads
 * the mode from the arguments, onActivityCreated binds the views, and the action button calls
 * unregisterAccount. If a device account is also stored, the server sync must succeed before the
 * email account is removed, the device account disabled and the background service stopped. With
 * no device account, the service is disconnected and stopped, and the email account is removed
 * once binding completes. The outcome goes to the ProfileListener passed to newInstance.
 */
package me.seed4.app.activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.storage.Account;

import unnamed.Analytics;
import unnamed.AccountStore;
import unnamed.SeedApi;
import unnamed.ServiceBinder;
import unnamed.TwoWayCallback;

public class ProfileFragment extends Fragment {
	
	/**
	 * Set only by newInstance and never written to the arguments bundle, so an instance the
	 * framework recreates has no listener; every call site checks for null first.
	 */
	private ProfileListener listener;
	private Mode mode;
	
	private Button actionButton;
	private ProgressBar progressBar;
	
	public interface ProfileListener {
	    public void onProfileResult(Fragment fragment, boolean disconnect);
	    public void onBackRequested(Fragment fragment);
	}
	
	/**
	 * The string form is what newInstance stores under "mode" and what onCreate compares against.
	 */
	public enum Mode {
		NORMAL("NORMAL"), WIZARD("WIZARD");
		
		private final String mode;
		private Mode(String mode) {
			this.mode = mode;
		}
		
		@Override
		public String toString() {
			return mode;
		}
	}
	
	/**
     * Returns a new instance of this fragment using the given parameters. 
     */
    public static ProfileFragment newInstance(ProfileListener listener, Mode mode) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.listener = listener;
        
        Bundle args = new Bundle();
        args.putString("mode", mode.toString());
        fragment.setArguments(args);
        
        return fragment;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_account, container, false);
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only the exact string "WIZARD" selects wizard mode; any other value, or a missing key,
		// gives NORMAL. With no arguments bundle at all, mode stays null, and onActivityCreated
		// then hides the back button as it does for WIZARD.
		if(getArguments() != null) {
			String modeStr = getArguments().getString("mode");
			if(Mode.WIZARD.toString().equals(modeStr)) {
				mode = Mode.WIZARD;
				
			} else {
				mode = Mode.NORMAL;
			}
		}
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	View view = getView();
    	if(view != null) {
    		final Activity activity = getActivity();
    		if(activity != null) {
    			// setInteractive uses actionButton and progressBar, so it must not run before
    			// these lookups.
    			actionButton = (Button) view.findViewById(R.id.fragment_account_button);
    			actionButton.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					unregisterAccount();
    				}
    			});
    			
    			TextView emailText = (TextView) view.findViewById(R.id.fragment_account_email);
    			Account emailAccount = AccountStore.loadEmailAccount(activity.getApplicationContext());
    			// With no email account stored, the email text keeps whatever the layout gives it.
    			if(emailAccount != null) {
    				emailText.setText(emailAccount.getToken());
    			}
    			
    			progressBar = (ProgressBar) view.findViewById(R.id.fragment_account_progress);
    			
    			ImageButton backButton = (ImageButton) view.findViewById(R.id.back_button);
        		backButton.setImageResource(R.mipmap.ic_arrow_back_white_24dp);
        		// Outside NORMAL mode the back button is removed with GONE, so wizard screens
        		// offer no way back from here.
        		if(mode == Mode.NORMAL) {
        			backButton.setOnClickListener(new View.OnClickListener() {
    	    			@Override
    	    			public void onClick(View v) {
    	    				if(listener != null) {
    	    					listener.onBackRequested(ProfileFragment.this);
    	    				}
    	    			}
    	    		});
        			
        		} else {
        			backButton.setVisibility(View.GONE);
        		}
    		}
    	}
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	Activity activity = getActivity();
    	if(activity != null) {
    		Analytics.trackScreen("profile_page", activity);
    	}
    }
    
    /**
     * Keeps the button and the progress animation opposite: true enables the button and stops the
     * animation, false disables the button and starts it.
     */
    private void setInteractive(boolean interactive) {
    	if(interactive) {
    		actionButton.setEnabled(true);
    		progressBar.setMoving(false);
    		
    	} else {
    		actionButton.setEnabled(false);
    		progressBar.setMoving(true);
    	}
    }
    
    /**
     * Does nothing unless an email account is stored. The device account decides the path: with
     * one, nothing local changes until the sync succeeds; without one, removal happens inside the
     * service-bound callback.
     */
    public void unregisterAccount() {
    	final Activity activity = getActivity();
    	if(activity != null) {
    		final Account deviceAccount = AccountStore.loadDeviceAccount(activity.getApplicationContext());
    		final Account emailAccount = AccountStore.loadEmailAccount(activity.getApplicationContext());
    		
    		if(emailAccount != null) {
    			if(deviceAccount != null) {
    				// Disabling the button first keeps a second tap from starting another sync;
    				// both callbacks re-enable it.
    				setInteractive(false);
    				
    				// The device token goes in both as the account token and as the third
    				// argument, so the sync is made for the device account alone.
    				SeedApi.syncAccount(deviceAccount.getToken(), deviceAccount.getAddress(), deviceAccount.getToken(), new TwoWayCallback() {
						@Override
						public void onFirst() {
							setInteractive(true);
							
			    			// The email account is removed and the listener is told disconnect is
			    			// true before the device account is disabled and the service is
			    			// stopped.
			    			AccountStore.removeEmailAccount(activity.getApplicationContext(), emailAccount);
							
							if(listener != null) {
								listener.onProfileResult(ProfileFragment.this, true);
							}
							
							deviceAccount.setEnabled(activity.getApplicationContext(), false);
							ServiceBinder binder = new ServiceBinder(activity.getApplicationContext(), new ServiceBinder.BoundListener() {
								@Override
								public void onBoundChanged(ServiceBinder binder, boolean bound) {
									// The service is only reached once binding reports bound, not
									// right after bind() returns.
									if(bound) {
										binder.getService().stop();
									}
								}
							});
							binder.bind();
						}

						@Override
						public void onSecond() {
							setInteractive(true);
							
							Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.fragment_account_failure_footer), activity.getString(R.string.fragment_account_failure_header));
						}
					});
    				
    			} else {
    				// Disconnect runs before stop. The email account is removed and the listener
    				// is told disconnect is false only inside this callback, so if binding never
    				// succeeds, nothing is removed.
    				ServiceBinder serviceBinder = new ServiceBinder(activity.getApplicationContext(), new ServiceBinder.BoundListener() {
        				@Override
        				public void onBoundChanged(ServiceBinder binder, boolean bound) {
        					if(bound) {
        						binder.getService().disconnect();
        						binder.getService().stop();
        						
        						AccountStore.removeEmailAccount(activity.getApplicationContext(), emailAccount);
        						
        	    				if(listener != null) {
        	    					listener.onProfileResult(ProfileFragment.this, false);
        	    				}
        					}
        				}
        			});
        			serviceBinder.bind();
    			}
    		}
    	}
    }
}
