/*
 * Runs the email sign-up form and turns a successful registration into a stored email account.
 * attemptRegistration checks the fields, calls SeedApi.register, then fetches the account status
 * and builds an Account from it. An unconfirmed account is saved at once. A confirmed one is saved
 * directly, unless a stored device account has more remaining time or owns the subscription; then
 * showAccountConflictDialog asks whether to move it over first. updateAccountState then copies the
 * device's server name and reports to the RegistrationListener, and the link in the terms text
 * asks the listener to open login.
 */
package me.seed4.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import me.seed4.app.R;
import me.seed4.app.banner.Banner;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.storage.Account;

import unnamed.Analytics;
import unnamed.AccountStatus;
import unnamed.AccountStore;
import unnamed.DataCallback;
import unnamed.ProfileTemplate;
import unnamed.SeedApi;
import unnamed.TwoWayCallback;

public class RegistrationFragment extends Fragment {
	
	/**
	 * Comes only from newInstance and is not kept in the arguments, so each use is guarded by a
	 * null check.
	 */
	private RegistrationListener listener;
	private Mode mode;
	
	private Button submitButton;
	private EditText emailField;
	private EditText passwordField;
	private EditText confirmPasswordField;
	private ProgressBar progressBar;
	
	public interface RegistrationListener {
	    public void onLoginRequested(Fragment fragment);
	    public void onRegistrationResult(Fragment fragment, boolean signup);
	    public void onAccountMissing(Fragment fragment);
	    public void onBackRequested(Fragment fragment);
	}
	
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
    public static RegistrationFragment newInstance(RegistrationListener listener, Mode mode) {
        RegistrationFragment fragment = new RegistrationFragment();
        fragment.listener = listener;
        
        Bundle args = new Bundle();
        args.putString("mode", mode.toString());
        fragment.setArguments(args);
        
        return fragment;
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_registration, container, false);
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any value but "WIZARD" gives NORMAL; without an arguments bundle mode stays null and the
		// back button is hidden.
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
    			submitButton = (Button) view.findViewById(R.id.fragment_register_button);
    			submitButton.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					attemptRegistration();
    				}
    			});
    			
    			emailField = (EditText) view.findViewById(R.id.fragment_register_email);
    			passwordField = (EditText) view.findViewById(R.id.fragment_register_password);
    			passwordField.setTypeface(Typeface.DEFAULT);
    			passwordField.setTransformationMethod(new PasswordTransformationMethod());
    			confirmPasswordField = (EditText) view.findViewById(R.id.fragment_register_confirm_password);
    			confirmPasswordField.setTypeface(Typeface.DEFAULT);
    			confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());
    			
    			// The link inside the terms paragraph is rewired by setupTermsLink to open login
    			// rather than a URL.
    			TextView termsParagraph = (TextView) view.findViewById(R.id.fragment_register_terms);
    			setupTermsLink(activity, termsParagraph);
    			
    			progressBar = (ProgressBar) view.findViewById(R.id.fragment_account_progress);
    			
    			ImageButton backButton = (ImageButton) view.findViewById(R.id.back_button);
        		backButton.setImageResource(R.mipmap.ic_arrow_back_white_24dp);
        		if(mode == Mode.NORMAL) {
        			backButton.setOnClickListener(new View.OnClickListener() {
    	    			@Override
    	    			public void onClick(View v) {
    	    				if(listener != null) {
    	    					listener.onBackRequested(RegistrationFragment.this);
    	    				}
    	    			}
    	    		});
        			
        		} else {
        			// GONE removes the button from the layout, so wizard mode has no back action
        			// here.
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
    		Analytics.trackScreen("register_page", activity);
    	}
    }
    
    /**
     * Parses the HTML string resource and replaces only its first URLSpan with a ClickableSpan
     * that calls openLogin, drawn without underline. Any further URLSpans keep their normal
     * behaviour. LinkMovementMethod is needed, or taps on the span are never delivered.
     */
    private void setupTermsLink(Activity activity, TextView view) {
    	if(activity != null && view != null) {
	        CharSequence text = Html.fromHtml(activity.getString(R.string.fragment_register_terms_district_a));
	        SpannableStringBuilder strBuilder = new SpannableStringBuilder(text);
	        URLSpan[] urls = strBuilder.getSpans(0, text.length(), URLSpan.class);
	
	        if (urls.length > 0) {
	        	replaceSpan(strBuilder, urls[0], new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						openLogin();
					}
					
					@Override
				    public void updateDrawState(TextPaint ds) {
				        super.updateDrawState(ds);
				        ds.setUnderlineText(false);
			        }
				});
	        }
	
	        view.setText(strBuilder);
	        view.setLinksClickable(true);
	        view.setMovementMethod(LinkMovementMethod.getInstance());
    	}
    }
    
    /**
     * Locks every input and the submit button while a request runs and animates the progress bar;
     * true reverses all of it.
     */
    private void setFormEnabled(boolean enabled) {
    	if(enabled) {
    		submitButton.setEnabled(true);
    		emailField.setEnabled(true);
    		passwordField.setEnabled(true);
    		confirmPasswordField.setEnabled(true);
    		progressBar.setMoving(false);
    		
    	} else {
    		submitButton.setEnabled(false);
    		emailField.setEnabled(false);
    		passwordField.setEnabled(false);
    		confirmPasswordField.setEnabled(false);
    		progressBar.setMoving(true);
    	}
    }
    
    /**
     * Start, end and flags are read from the old span before it is removed, since a detached span
     * no longer has a position.
     */
    protected void replaceSpan(SpannableStringBuilder strBuilder, URLSpan span, ClickableSpan replacementSpan) {
        strBuilder.setSpan(replacementSpan, strBuilder.getSpanStart(span), strBuilder.getSpanEnd(span), strBuilder.getSpanFlags(span));
        strBuilder.removeSpan(span);
    }
    
    private void attemptRegistration() {
    	final Activity activity = getActivity();
		if(activity != null) {
			String email = emailField.getText().toString().replaceAll("\\s", "");
			String password = passwordField.getText().toString();
			String passwordConfirmed = confirmPasswordField.getText().toString();
			// An empty field shows the same banner as a failed request.
			if(!email.isEmpty() && !password.isEmpty() && !passwordConfirmed.isEmpty()) {
				if(!isValidEmail(email)) {
					Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.fragment_registration_error_invalid_header), activity.getString(R.string.fragment_registration_error_invalid_footer));
					
				} else if(password.equals(passwordConfirmed)) {
	    			Account deviceAccount = AccountStore.loadDeviceAccount(activity.getApplicationContext());
	    			// Without a device account the token stays null and is sent as an empty
	    			// string.
	    			String deviceToken = null;
	    			if(deviceAccount != null) {
	    				deviceToken = deviceAccount.getToken();
	    			}
					
					final String previousDeviceToken = deviceToken;
					// A hash of the email and password is sent along with the plain values.
					final String emailTokenHash = AccountStore.hashCredentials(email, password);
					
					setFormEnabled(false);
					SeedApi.register(email, password, emailTokenHash, previousDeviceToken == null ? "" : previousDeviceToken, new TwoWayCallback() {
			        	@Override
		        		public void onFirst() {
			        		// Registration alone doesn't finish the flow; the form stays disabled
			        		// until the account status arrives.
			        		SeedApi.fetchAccountStatus(new DataCallback() {
								@Override
								public void onError() {
									setFormEnabled(true);
									Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.fragment_registration_failure_header), activity.getString(R.string.fragment_registration_failure_footer));
								}

								@Override
								public void onData(AccountStatus status) {
									setFormEnabled(true);
									
									// The account is built from the typed email and password, then
									// filled from the server status before any decision is made.
									final Account emailAccount = new Account(email, password, Account.Type.Email);
									emailAccount.setConfirmed(activity.getApplicationContext(), status.confirmed);
				    		        emailAccount.setExpires(activity.getApplicationContext(), status.expires);
				    		        emailAccount.setBalance(activity.getApplicationContext(), status.balance);
									
				    		        if(status.subscription != null) {
				    		        	emailAccount.setSubscriptionNotify(activity.getApplicationContext(), true);
				    		        	emailAccount.setSubscriptionPeriod(activity.getApplicationContext(), status.subscription.period);
				    		        	emailAccount.setSubscriptionType(activity.getApplicationContext(), status.subscription.type);
				    		        	emailAccount.setSubscriptionAccount(activity, status.subscription.account);
				    		        	
				    		        } else {
				    		        	// With no subscription the same four setters still run,
				    		        	// with false and empty strings.
				    		        	emailAccount.setSubscriptionNotify(activity.getApplicationContext(), false);
				    		        	emailAccount.setSubscriptionPeriod(activity.getApplicationContext(), "");
				    		        	emailAccount.setSubscriptionType(activity.getApplicationContext(), "");
				    		        	emailAccount.setSubscriptionAccount(activity, "");
				    		        }
				    		        
				    		        // The stored profile template is deleted; ServerFragment saves
				    		        // a new one from the server's message after a server is
				    		        // picked.
				    		        ProfileTemplate.delete(activity.getApplicationContext());
				    		        
				    		        if(status.confirmed) {
				    		        	if(deviceAccount != null) {
				    		        		long deviceExpires = deviceAccount.getExpires(activity.getApplicationContext());
				    		        		Time time = new Time("UTC");
				    		        		time.setToNow();
				    		        		// Time.toMillis gives milliseconds, and dividing by
				    		        		// 1000 gives seconds, the unit the expiry values are
				    		        		// compared in.
				    		        		long currentTime = time.toMillis(false) / 1000;
				    		        		long deviceRemaining = deviceExpires - currentTime;
				    		        		// The device counts as active when its own
				    		        		// subscription is active and the server reports that
				    		        		// subscription's account equals the device token.
				    		        		boolean deviceActive = (deviceAccount != null && deviceAccount.isSubscriptionActive(activity.getApplicationContext()) && status.subscription != null && status.subscription.account.equals(deviceAccount.getToken()));
				    		        		
				    		        		// A conflict needs the device to outlast the email
				    		        		// account while still unexpired, or to be active.
				    		        		// Example: device expires 5000, email 3000, now 4000:
				    		        		// 5000 > 3000 and remaining 1000 > 0, so the dialog
				    		        		// shows. At now 6000 the remaining time is -1000, and
				    		        		// the dialog shows only if deviceActive.
				    		        		if((deviceExpires > status.expires && deviceRemaining > 0) || deviceActive) {
				    		        			showAccountConflictDialog(emailAccount, deviceAccount);
				    		        			
				    		        		} else {
				    		        			AccountStore.saveEmailAccount(activity.getApplicationContext(), emailAccount);
									        	updateAccountState(true);
				    		        		}
				    		        		
				    		        	} else {
				    		        		AccountStore.saveEmailAccount(activity.getApplicationContext(), emailAccount);
								        	updateAccountState(true);
				    		        	}
				    		        	
				    		        } else {
				    		        	// An unconfirmed account is still saved, but it is
				    		        	// reported as signup false, which skips the server check.
				    		        	AccountStore.saveEmailAccount(activity.getApplicationContext(), emailAccount);
					        			updateAccountState(false);
				    		        }
								}
			        		});
			        	}

			        	@Override
		        		public void onSecond() {
			        		setFormEnabled(true);
		        			Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.fragment_registration_error_request_header), activity.getString(R.string.fragment_registration_error_request_footer));
			        	}
			        });
					
	    		} else {
	    			Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.fragment_registration_error_password_header), activity.getString(R.string.fragment_registration_error_password_footer));
	    		}
				
			} else {
				// Reached when a field is empty, not after a network call.
				Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.fragment_registration_error_request_header), activity.getString(R.string.fragment_registration_error_request_footer));
			}
		}
    }
    
    /**
     * The positive button chains three requests, and each failure re-enables the form and shows
     * the same banner. The email account is saved only after all three succeed. The negative
     * button saves it straight away without syncing either account.
     */
    private void showAccountConflictDialog(final Account emailAccount, final Account deviceAccount) {
    	final Activity activity = getActivity();
		if(activity != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.dialog_account_conflict_title);
			builder.setMessage(R.string.dialog_account_conflict_message);
			builder.setPositiveButton(R.string.dialog_account_conflict_positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					setFormEnabled(false);
					
					// sync the device account, verify the email token, then sync the email account
					SeedApi.syncAccount(deviceAccount.getToken(), deviceAccount.getAddress(), deviceAccount.getToken(), new TwoWayCallback() {
						@Override
						public void onFirst() {
							SeedApi.verifyToken(emailAccount.getToken(), new TwoWayCallback() {
								@Override
								public void onFirst() {
									// Same call shape as the first sync, but with the email
									// account's token and address first and the device token
									// third.
									SeedApi.syncAccount(emailAccount.getToken(), emailAccount.getAddress(), deviceAccount.getToken(), new TwoWayCallback() {
										@Override
										public void onFirst() {
											setFormEnabled(true);
				        					AccountStore.saveEmailAccount(activity.getApplicationContext(), emailAccount);
				        					updateAccountState(true);
										}

										@Override
										public void onSecond() {
											setFormEnabled(true);
											Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.banner_invalidate_device_account_failure_header), activity.getString(R.string.banner_invalidate_device_account_failure_footer));
										}
									});
								}

								@Override
								public void onSecond() {
									setFormEnabled(true);
									Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.banner_invalidate_device_account_failure_header), activity.getString(R.string.banner_invalidate_device_account_failure_footer));
								}
							});
						}

						@Override
						public void onSecond() {
							setFormEnabled(true);
							Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.banner_invalidate_device_account_failure_header), activity.getString(R.string.banner_invalidate_device_account_failure_footer));
						}
					});
				}
			});
			builder.setNegativeButton(R.string.dialog_account_conflict_negative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					AccountStore.saveEmailAccount(activity.getApplicationContext(), emailAccount);
					updateAccountState(true);
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
    }
    
    /**
     * Reads the saved email account back from the store, so saveEmailAccount must run before this.
     * For signup, a non-empty server name on the device account is copied to the email account and
     * success is reported; without one, onAccountMissing is called instead. signup false reports
     * failure without looking at the server.
     */
    private void updateAccountState(boolean signup) {
    	Activity activity = getActivity();
		if(activity != null) {
			String serverName = null;
			Account deviceAccount = AccountStore.loadDeviceAccount(activity.getApplicationContext());
	        if(deviceAccount != null) {
	        	serverName = deviceAccount.getServer(activity.getApplicationContext());
	        }
	        
	        if(signup) {
	        	if(serverName != null && !serverName.isEmpty()) {
					Account emailAccount = AccountStore.loadEmailAccount(activity.getApplicationContext());
					if(emailAccount != null) {
						emailAccount.setServer(activity.getApplicationContext(),  serverName);
					}
					
					if(listener != null) {
						listener.onRegistrationResult(RegistrationFragment.this, true);
					}
					
	        	} else if(listener != null) {
					listener.onAccountMissing(RegistrationFragment.this);
				}
	        	
	        } else if(listener != null) {
				listener.onRegistrationResult(RegistrationFragment.this, false);
			}
		}
    }
    
    public static boolean isValidEmail(CharSequence email) {
    	// Null and empty input return false before the email pattern is applied.
    	return (email != null && !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }
    
    private void openLogin() {
		if(listener != null) {
			listener.onLoginRequested(this);
		}
	}
}
