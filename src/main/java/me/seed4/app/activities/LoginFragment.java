/*
 * Runs the email sign-in screen: it checks the typed address and password, logs in through
 * SeedApi, fetches the account status and stores the resulting email account before handing the
 * outcome to a LoginListener. attemptLogin starts the chain, and the fetched status leads either
 * to showOverwriteDialog or straight to finishLogin. finishLogin then copies the device account's
 * server to the email account, or reports that none exists. The view fields are looked up only in
 * onActivityCreated, so setFormEnabled and attemptLogin depend on that having run. The form stays
 * disabled while a request is in flight, and Mode decides whether a back button is shown.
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
import unnamed.SeedApi;
import unnamed.TwoWayCallback;
import unnamed.DataCallback;
import unnamed.AccountStatus;
import unnamed.AccountStore;
import unnamed.ProfileTemplate;

public class LoginFragment extends Fragment {

	/**
	 * Set only by newInstance and not kept in the arguments, so every callback checks it for null
	 * before use.
	 */
	private LoginListener listener;
	/**
	 * Read from the arguments in onCreate. It stays null when there are no arguments, and
	 * onActivityCreated treats that like WIZARD.
	 */
	private Mode mode;
	private Button loginButton;
	private EditText emailField;
	private EditText passwordField;
	private ProgressBar progressBar;

	public enum Mode {
		NORMAL("NORMAL"), WIZARD("WIZARD");

		private final String mode;

		Mode(String mode) {
			this.mode = mode;
		}

		@Override
		public String toString() {
			return mode;
		}
	}

	/**
	 * The listener is assigned straight onto the instance, while the mode travels as text under
	 * the "mode" key.
	 */
	public static LoginFragment newInstance(LoginListener listener, Mode mode) {
		LoginFragment fragment = new LoginFragment();
		fragment.listener = listener;

		Bundle args = new Bundle();
		args.putString("mode", mode.toString());
		fragment.setArguments(args);

		return fragment;
	}

	private void attemptLogin() {
		final Activity activity = getActivity();
		if (activity == null) return;

		final String auto_address = emailField.getText().toString().replaceAll("\\s", "");
		final String auto_password = passwordField.getText().toString();

		if (auto_address.isEmpty() || auto_password.isEmpty()) {
			Banner.show(activity, Banner.Type.Failure,
					activity.getString(R.string.error_incorrect_invalid_title),
					activity.getString(R.string.error_incorrect_invalid_body));
			return;
		}
		if (!isValidEmail(auto_address)) {
			Banner.show(activity, Banner.Type.Failure,
					activity.getString(R.string.error_email_invalid_title),
					activity.getString(R.string.error_email_invalid_body));
			return;
		}

		// The token of the account already on the device is passed to login. It falls back to an
		// empty string when there is no account or no token.
		String old_token = null;
		final Account old_account = AccountStore.loadDeviceAccount(activity.getApplicationContext());
		if (old_account != null) {
			old_token = old_account.getToken();
		}
		if (old_token == null) old_token = "";

		// Disabled before the request goes out; each callback below re-enables the form before
		// showing a banner or moving on.
		setFormEnabled(false);

		// onFirst is the accepted-login path and goes on to fetch the account status. onSecond is
		// the rejected-credentials path.
		SeedApi.login(auto_address, auto_password, old_token, new TwoWayCallback() {
			@Override
			public void onFirst() {
				SeedApi.fetchStatus(new DataCallback() {

					@Override
					public void onError() {
						setFormEnabled(true);
						Banner.show(activity, Banner.Type.Failure,
								activity.getString(R.string.error_verify_login_error_title),
								activity.getString(R.string.error_verify_login_error_body));
					}

					@Override
					public void onData(AccountStatus status) {
						setFormEnabled(true);

						// The new account is built from the typed address and password, then
						// filled from the fetched status. Without a subscription, the period, type
						// and account are set to empty strings.
						final Account new_account = new Account(auto_address, auto_password,
								Account.Type.Email);
						new_account.setConfirmed(activity.getApplicationContext(),
								status.confirmed);
						new_account.setExpires(activity.getApplicationContext(), status.expires);
						new_account.setBalance(activity.getApplicationContext(), status.balance);
						if (status.subscription != null) {
							new_account.setSubscriptionActive(activity.getApplicationContext(),
									true);
							new_account.setSubscriptionPeriod(activity.getApplicationContext(),
									status.subscription.period);
							new_account.setSubscriptionType(activity.getApplicationContext(),
									status.subscription.type);
							new_account.setSubscriptionAccount(activity.getApplicationContext(),
									status.subscription.account);
						} else {
							new_account.setSubscriptionActive(activity.getApplicationContext(),
									false);
							new_account.setSubscriptionPeriod(activity.getApplicationContext(), "");
							new_account.setSubscriptionType(activity.getApplicationContext(), "");
							new_account.setSubscriptionAccount(activity.getApplicationContext(), "");
						}

						// Any stored profile template is deleted once the status arrives,
						// whichever branch follows.
						ProfileTemplate.delete(activity.getApplicationContext());

						// Only a confirmed account goes through the overwrite check. An
						// unconfirmed one is still saved, but is reported to the listener as a
						// failed login.
						if (status.confirmed) {

							if (old_account != null) {
								long old_expires = old_account.getExpires(activity.getApplicationContext());

								// Remaining time on the old account, in seconds. For example, old
								// expiry 1000 and now 900 gives 100.
								Time time_now = new Time("UTC");
								time_now.setToNow();
								long time_sec = time_now.toMillis(false) / 1000;
								long old_remaining = old_expires - time_sec;

								//Get subscription params
								boolean old_subscription_active = false;
								// The old subscription counts only when it is active on the device
								// and the server's subscription account equals the old token.
								if (old_account != null) {
									old_subscription_active = old_account.isSubscriptionActive
											(activity.getApplicationContext()) && status
											.subscription != null && status
											.subscription.account.equals(old_account.getToken());
								}

								// Asks the user when the old account expires later than the new
								// one and still has time left, or holds the matching subscription.
								// For example, old expiry 1000, new 800 and now 900 give 100
								// remaining and show the dialog, while now 1100 gives -100 and
								// saves the new account directly.
								if ((old_expires > status.expires
										&& old_remaining > 0) || old_subscription_active) {
									showOverwriteDialog(new_account, old_account);

								} else {
									//Save the new email account.
									AccountStore.saveEmailAccount(activity.getApplicationContext(),
											new_account);
									finishLogin(true);
								}
							} else {
								AccountStore.saveEmailAccount(activity.getApplicationContext(),
										new_account);
								finishLogin(true);
							}


						} else {
							//Save email account.
							AccountStore.saveEmailAccount(activity.getApplicationContext(),
									new_account);
							finishLogin(false);
						}
					}

				});
			}

			@Override
			public void onSecond() {
				//Invalid address or password.
				setFormEnabled(true);
				Banner.show(activity, Banner.Type.Failure,
						activity.getString(R.string.error_incorrect_invalid_title),
						activity.getString(R.string.error_incorrect_invalid_body));
			}
		});
	}

	/**
	 * Parses the signup prompt as HTML and swaps its first link for a click handler, so tapping it
	 * calls onLinkClick instead of opening the URL. The link is drawn without an underline, and
	 * any further links stay as plain URL spans.
	 */
	private void setupLinkText(Activity activity, TextView textView) {
		if (activity == null || textView == null) return;

		CharSequence text = Html.fromHtml(activity.getString(R.string.signup_prompt));
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(text);
		URLSpan[] urls = strBuilder.getSpans(0, text.length(), URLSpan.class);

		if (urls.length >= 1) {
			URLSpan span = urls[0];

			ClickableSpan clickSpan = new ClickableSpan() {
				@Override
				public void onClick(View view) {
					onLinkClick();
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
				}
			};

			replaceSpan(strBuilder, span, clickSpan);
		}

		textView.setText(strBuilder);
		textView.setLinksClickable(true);
		// LinkMovementMethod routes touches to the ClickableSpan; without it the span would not
		// react.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Puts the new span over the same range with the same flags before removing the old one, so
	 * the clickable part covers exactly the original link text.
	 */
	private void replaceSpan(SpannableStringBuilder spannableStringBuilder, URLSpan span, ClickableSpan
			newSpan) {
		int spanStart = spannableStringBuilder.getSpanStart(span);
		int spanEnd = spannableStringBuilder.getSpanEnd(span);

		spannableStringBuilder.setSpan(newSpan, spanStart, spanEnd, spannableStringBuilder.getSpanFlags(span));
		spannableStringBuilder.removeSpan(span);
	}

	/**
	 * On yes, it logs in as the old account, calls updateAccount with the new token, then logs in
	 * as the new account. It saves the new account only if all three calls succeed, and any
	 * failure re-enables the form and shows the overwrite-failed banner. On no, the new account is
	 * saved without contacting the server.
	 */
	private void showOverwriteDialog(final Account new_account, final Account old_account) {
		final Activity activity = getActivity();
		if (activity == null) return;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.dialog_overwrite_title);
		builder.setMessage(R.string.dialog_overwrite_body);

		builder.setPositiveButton(R.string.dialog_overwrite_yes, new DialogInterface
				.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setFormEnabled(false);
				SeedApi.login(old_account.getToken(), old_account.getAddress(), old_account
						.getToken(), new TwoWayCallback() {
					@Override
					public void onFirst() {

						SeedApi.updateAccount(new_account.getToken(), new TwoWayCallback() {
							@Override
							public void onFirst() {

								SeedApi.login(new_account.getToken(), new_account
										.getAddress(), old_account.getToken(), new
										TwoWayCallback() {
									@Override
									public void onFirst() {
										//Save settings on device.
										setFormEnabled(true);
										AccountStore.saveEmailAccount(activity
												.getApplicationContext(), new_account);
										finishLogin(true);
									}

									@Override
									public void onSecond() {
										setFormEnabled(true);
										Banner.show(activity, Banner.Type.Failure,
												activity.getString(R.string
														.error_overwrite_failed_title),
												activity.getString(R.string
														.error_overwrite_failed_body));
									}
								});

							}

							@Override
							public void onSecond() {
								setFormEnabled(true);
								Banner.show(activity, Banner.Type.Failure,
										activity.getString(R.string
												.error_overwrite_failed_title),
										activity.getString(R.string
												.error_overwrite_failed_body));
							}
						});


					}

					@Override
					public void onSecond() {
						setFormEnabled(true);
						Banner.show(activity, Banner.Type.Failure,
								activity.getString(R.string.error_overwrite_failed_title),
								activity.getString(R.string.error_overwrite_failed_body));
					}
				});
			}
		});

		builder.setNegativeButton(R.string.dialog_overwrite_no, new DialogInterface
				.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//Save the new email account.
				AccountStore.saveEmailAccount(activity.getApplicationContext(), new_account);
				finishLogin(true);
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Reads the server from the device account. On success it copies a non-empty server onto the
	 * stored email account and reports a good login, or calls onAccountMissing when there is none.
	 * A failed login reports false without touching the server.
	 */
	private void finishLogin(boolean success) {
		final Activity activity = getActivity();
		if (activity == null) return;

		String server = null;
		Account deviceAccount = AccountStore.loadDeviceAccount(activity.getApplicationContext());
		if (deviceAccount != null) {
			server = deviceAccount.getServer(activity.getApplicationContext());
		}

		if (success) {

			if (server == null || server.isEmpty()) {
				//We have no server location.
				if (listener != null) {
					listener.onAccountMissing(this);
				}
			} else {
				//We have found a server location, copy it to the email account.
				Account emailAccount = AccountStore.loadEmailAccount(activity
						.getApplicationContext());
				if (emailAccount != null) {
					emailAccount.setServer(activity.getApplicationContext(), server);
				}
				if (listener != null) {
					listener.onLoginResult(this, true);
				}
			}
		} else {
			if (listener != null) {
				listener.onLoginResult(this, false);
			}
		}

	}

	/**
	 * Rejects null and empty input before matching against the platform email pattern.
	 */
	public static boolean isValidEmail(CharSequence target) {
		return (target != null) && !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher
				(target).matches();
	}

	private void onLinkClick() {
		if (listener != null) {
			listener.onRegisterClick(this);
		}
	}


	/**
	 * Toggles the button, both fields and the progress animation together. The fields must already
	 * have been set by onActivityCreated.
	 */
	private void setFormEnabled(boolean enabled) {
		if (enabled) {
			loginButton.setEnabled(true);
			emailField.setEnabled(true);
			passwordField.setEnabled(true);
			progressBar.setMoving(false);
		} else {
			loginButton.setEnabled(false);
			emailField.setEnabled(false);
			passwordField.setEnabled(false);
			progressBar.setMoving(true);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Returns early when the view or activity is gone, which leaves the view fields null.
		final View rootView = getView();
		if (rootView == null) return;

		final Activity activity = getActivity();
		if (activity == null) return;

		//### Initialize the button. ###
		loginButton = (Button) rootView
				.findViewById(R.id.loginButton);

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptLogin();
			}
		});

		//### Initialize the fields. ###
		emailField = (EditText) rootView.findViewById(R.id.emailField);
		passwordField = (EditText) rootView.findViewById(R.id.passwordField);

		Typeface tf = Typeface.DEFAULT;
		// Setting the default typeface replaces whatever typeface the layout gives the password
		// field.
		passwordField.setTypeface(tf);

		//Make sure the password is always displayed transformed.
		passwordField.setTransformationMethod(new PasswordTransformationMethod());

		//### Initialize the link text. ###
		TextView linkText = (TextView) rootView
				.findViewById(R.id.link);
		setupLinkText(activity, linkText);

		//### Initialize the progress bar. ###
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.progressBar);

		//### Initialize the back button. ###
		ImageButton backButton = (ImageButton) rootView
				.findViewById(R.id.backBtn);
		backButton.setImageResource(R.drawable.arrow_left);

		//Configure for NORMAL mode.
		if (mode == Mode.NORMAL) {
			// Only NORMAL mode wires the back button to the listener; any other mode, null
			// included, hides it.
			backButton.setOnClickListener(new View.OnClickListener()

					{
						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onBackRequested(LoginFragment.this);
							}
						}
					}

			);
		} else {
			//WIZARD mode.
			backButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// Get the mode arguments.
			String modeString = getArguments().getString("mode");
			// Any text other than "WIZARD", including a missing key, falls back to NORMAL.
			if (Mode.WIZARD.toString().equals(modeString)) {
				mode = Mode.WIZARD;
			} else {
				mode = Mode.NORMAL;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the fragment layout.
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();

		//Send visit call to Analytics.
		Activity activity = getActivity();
		if (activity != null) {
			// Every resume, including a return from another screen, logs one visit to the login
			// page.
			Analytics.sendVisit("login_page", activity);
		}
	}


	/**
	 * Implemented by the host. Each method receives this fragment so the host can tell which
	 * fragment sent the event.
	 */
	public interface LoginListener {

		void onRegisterClick(Fragment fragment);

		void onLoginResult(Fragment fragment, boolean success);

		void onAccountMissing(Fragment fragment);

		void onBackRequested(Fragment fragment);
	}
}
