/*
 * Lists the available servers and stores the one the user picks. The host activity becomes the
 * ServerListener in onAttach. Each onResume loads the offers through OfferCache into a
 * CountryAdapter, marks the account's current server, and switches between the list and the empty
 * view. Picking a row writes its short name to the account, and registers an error handler that
 * saves server messages as the profile template. It then reports onServerSelected and
 * onServerConfigured, in that order. Wizard mode drops the view's padding, hides the back button
 * and calls onSetupContinued once the views are ready.
 */
package me.seed4.app.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.progress.ProgressBar;

import unnamed.Analytics;
import unnamed.AccountStore;
import unnamed.CountryAdapter;
import unnamed.ErrorCallback;
import unnamed.NasServer;
import unnamed.OfferCache;
import unnamed.OffersCallback;
import unnamed.ProfileTemplate;
import unnamed.SeedApi;

public class ServerFragment extends Fragment {
	
	private ServerListener listener;
	private Mode mode;
	
	private ListView serverList;
	private CountryAdapter adapter;
	private LinearLayout emptyView;
	private ProgressBar progressBar;
	
	public interface ServerListener {
	    public void onLoginRequested(Fragment fragment);
	    public void onServerSelected(Fragment fragment);
	    public void onSetupContinued(Fragment fragment);
	    public void onServerConfigured(Fragment fragment);
	}
	
	public enum Mode {
		WIZARD("WIZARD"), NORMAL("NORMAL");
		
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
    public static ServerFragment newInstance(Mode mode) {
        ServerFragment fragment = new ServerFragment();
        
        Bundle args = new Bundle();
        args.putString("mode", mode.toString());
        fragment.setArguments(args);
        
        return fragment;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ServerListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_server, container, false);
    	// onCreate has already set mode by this point; wizard mode removes all padding from the
    	// inflated view.
    	switch(mode) {
			case WIZARD:
				view.setPadding(0, 0, 0, 0);
				
				break;
				
			default:
				break;
		}
		return view;
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(getArguments() != null) {
			String modeStr = getArguments().getString("mode");
			// Anything other than "WIZARD" gives NORMAL.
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
    			ImageButton backButton = (ImageButton) view.findViewById(R.id.back_button);
        		backButton.setImageResource(R.mipmap.ic_arrow_back_white_24dp);
        		if(mode == Mode.WIZARD) {
        			// INVISIBLE keeps the button's space in the layout, and its click listener
        			// below is still set.
        			backButton.setVisibility(View.INVISIBLE);
        		}
        		backButton.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				if(listener != null) {
	    					listener.onLoginRequested(ServerFragment.this);
	    				}
	    			}
	    		});
        		
    			serverList = (ListView) view.findViewById(R.id.fragment_server_list);
    			
    			// Header and footer are added as non-selectable rows, so taps on them produce no
    			// item click; the item click handler indexes the adapter by id instead of
    			// position.
    			View header = activity.getLayoutInflater().inflate(R.layout.view_list_header, serverList, false);
    			serverList.addHeaderView(header, null, false);
    			
    			View footer = activity.getLayoutInflater().inflate(R.layout.view_list_footer, serverList, false);
    			serverList.addFooterView(footer, null, false);
    			
    			// Single choice mode lets one row at a time appear selected.
    			serverList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    			
    			final ServerFragment fragment = this;
    			serverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    				@Override
    				public void onItemClick(AdapterView<?> parent, View container, final int position, long id) {
    					if(id >= 0 || id < adapter.getCount()) {
    						NasServer serverInfo = (NasServer) adapter.getItem((int) id);
    						// The choice goes into the stored account first; the adapter's
    						// highlight follows.
    						AccountStore.loadAccount(activity.getApplicationContext()).setServer(activity.getApplicationContext(), serverInfo.shortName);
    						adapter.setSelectedPosition((int) id);
    						
    						final Context applicationContext = activity.getApplicationContext();
    						// Any message later handed to this handler is parsed into a profile
    						// template and saved through the application context captured above;
    						// errors are ignored.
    						SeedApi.registerErrorHandler(new ErrorCallback() {
				        		@Override
				                public void onError() {}
				        		
				        		@Override
				                public void onMessage(String message) {
			                		ProfileTemplate provisionedProfile = new ProfileTemplate(message);
		                			ProfileTemplate.save(applicationContext, provisionedProfile);
				                }
			            	});

    						listener.onServerSelected(fragment);
	    					listener.onServerConfigured(fragment);
	    					
	    					Analytics.trackEvent("server", serverInfo.shortName, "manual", activity);
    					}
    				}
    			});
    			
    			// The adapter starts empty and is filled in onResume; it is set after the header
    			// and footer are added.
    			adapter = new CountryAdapter(activity.getApplicationContext(), new ArrayList<NasServer>());
    			serverList.setAdapter(adapter);	
    			
    			progressBar = (ProgressBar) view.findViewById(R.id.fragment_account_progress);
    			
    			emptyView = (LinearLayout) view.findViewById(R.id.fragment_server_empty);
    			
    			// In wizard mode the listener is told the setup step is ready once every view is
    			// bound.
    			if(mode == Mode.WIZARD) {
    				if(listener != null) {
    					listener.onSetupContinued(this);
    				}
    			}
    		}
    	}
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	final Activity activity = getActivity();
    	if(activity != null) {
    		if(mode == Mode.WIZARD) {
    			Analytics.trackScreen("config_page", activity);
    		} else {
    			Analytics.trackScreen("reconfig_page", activity);
    		}
    		
    		// show progress until the server list is loaded
    		progressBar.setMoving(true);
    		OfferCache.load(new OffersCallback() {
				@Override
				public void onError() {
					updateEmptyState();
					progressBar.setMoving(false);
					
					// A failed load shows a banner only when the list is empty, so rows from an
					// earlier load stay without a banner.
					if(adapter.getCount() == 0) {
						Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.fragment_offers_failure_header), activity.getString(R.string.fragment_offers_failure_footer));
					}
				}

				@Override
				public void onSuccess(ArrayList<NasServer> offers) {
					String serverName = AccountStore.loadAccount(activity.getApplicationContext()).getServer(activity.getApplicationContext());
					// An empty stored server name is passed as null, so no row is marked.
					if(!serverName.isEmpty()) {
						adapter.updateItems(offers, serverName);
						
					} else {
						adapter.updateItems(offers, null);
					}
					
					updateEmptyState();
					progressBar.setMoving(false);
				}
			});
    	}
    }
    
    /**
     * Shows the empty view when the adapter has no rows; each caller runs it after a load
     * finishes.
     */
    private void updateEmptyState() {
    	if(adapter.getCount() == 0) {
    		showEmptyView();
    	} else {
    		showServerList();
    	}
    }
    
    private void showEmptyView() {
    	emptyView.setVisibility(View.VISIBLE);
		serverList.setVisibility(View.INVISIBLE);
    }
    
    private void showServerList() {
    	emptyView.setVisibility(View.INVISIBLE);
		serverList.setVisibility(View.VISIBLE);
    }
}
