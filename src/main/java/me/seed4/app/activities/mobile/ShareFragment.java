/*
 * Shows a list of campaigns fetched from the server and, when one is tapped, runs its action: an
 * email invite with a short link, a Twitter follow or tweet, a Facebook link post, a store review,
 * a code-entry dialog or a plain activation. Setup happens in onActivityCreated, which builds the
 * list with its header and footer, the adapter and the Facebook share dialog. onResume reloads the
 * campaigns each time the screen returns. Actions that reach the server go through
 * Client.activateCampaign; on success they show a banner, drop the campaign from the adapter and
 * log an analytics event. Results from the social apps are handled by the public onFacebookPost,
 * onTwitterPost and onTwitterFollow methods, which take activity-result arguments, and the host
 * activity must implement OnFragmentInteractionListener.
 */
package me.seed4.app.activities.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.util.ArrayList;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import me.seed4.app.R;
import me.seed4.app.S4Application;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.Client;
import me.seed4.app.http.ClientActivateCampaignHandler;
import me.seed4.app.http.ClientCampaignHandler;
import me.seed4.app.http.model.Campaign;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.push.RegistrationHelper;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;
import me.seed4.log.Seed4MeLog;

import org.codechimp.apprater.AmazonMarket;
import org.codechimp.apprater.AppRater;
import org.codechimp.apprater.GoogleMarket;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

@AndroidEntryPoint
public class ShareFragment extends Hilt_ShareFragment {

	// Request params.

	public static final int FACEBOOK_REQUEST = 702;
	public static final int TWITTER_REQUEST = 703;

	// Social application names and packages.

	private static final String TWITTER_APP_NAME = "twitter";
	/**
	 * These names also serve as campaign names for activateCampaign and remove, and they fill the
	 * not-installed alert message.
	 */
	private static final String FACEBOOK_APP_NAME = "facebook";
	/**
	 * Package ids checked with the package manager before sharing, and used to build store page
	 * links.
	 */
	private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
	private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";

	// Campaign names.

	public static final String FOLLOW_CAMPAIGN_NAME = "follow";
	public static final String MORE_CAMPAIGN_NAME = "more";
	public static final String INVITE_CAMPAIGN_NAME = "shareWithFriend";
	public static final String TWITTER_CAMPAIGN_NAME = "twitter";
	public static final String FACEBOOK_CAMPAIGN_NAME = "facebook";
	public static final String APPSTORE_CAMPAIGN_NAME = "appstore";

	// Application services.

	@Inject
	AccountManager accountManager;
	@Inject
	AnalyticsLogger analyticsLogger;
	@Inject
	Seed4MeLog log;

	// Interface.

	private LinearLayout watermark;
	private ListView list;
	private ProgressBar progressBar;

	// Current device.

	private String device;

	// Facebook SDK.

	private CallbackManager callbackManager;
	/**
	 * The share dialog and the callback manager that routes its results are both created in
	 * onActivityCreated, so onFacebookPost and post need that method to have run first.
	 */
	private ShareDialog shareDialog;

	// Twitter SDK.

	private final TwitterAuthClient authClient = new TwitterAuthClient();

	// List.

	private ShareAdapter adapter;

	// Share fragment events listener.

	private OnFragmentInteractionListener listener;

	// New instance.

	public static ShareFragment newInstance() {
		return new ShareFragment();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment.
		return inflater.inflate(R.layout.fragment_share, container, false);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		View rootView = getView();
		// Stops before any setup if the view, the activity or the application is missing.
		if (rootView == null) return;
		// Get activity and application context.

		Activity activity = getActivity();
		if (activity == null) return;
		S4Application app = (S4Application) activity.getApplication();
		if (app == null) return;

		// Getting account.

		Account account = accountManager.loadDeviceAccount();
		// An empty device name is sent with every activation when no device account is loaded.
		device = account != null
				? account.getName()
				: "";

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity).build();
		// Initializes the shared ImageLoader singleton with default settings each time the
		// fragment's activity is created.
		ImageLoader.getInstance().init(config);

		// Back button.

		AppCompatImageButton backButton = rootView.findViewById(R.id.backButton);
		// The back button only notifies the listener; closing the screen is left to it.
		backButton.setOnClickListener(view -> close());

		// Campaigns list.

		list = rootView.findViewById(R.id.offers);

		// Setup header list view
		View headerView = activity.getLayoutInflater().inflate(R.layout.listview_header_share, list, false);
		// Header and footer are added as non-selectable rows, so list positions are shifted by one
		// from adapter indexes: position 0 is the header and position getCount()+1 is the footer.
		list.addHeaderView(headerView, null, false);

		// Setup footer list view
		View footerView = activity.getLayoutInflater().inflate(R.layout.listview_footer_share, list, false);
		list.addFooterView(footerView, null, false);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentListView, View view, int position, long id) {
				// Only rows between the header and the footer count; with three campaigns,
				// positions 1 to 3 map to adapter indexes 0 to 2, and position 4, the footer, is
				// ignored.
				if (position >= 1 && position <= adapter.getCount()) {
					Campaign item = (Campaign) adapter.getItem(position - 1);

					// Handling special campaigns.

					switch (item.getName()) {
						case INVITE_CAMPAIGN_NAME:
							invite();
							break;
						case FOLLOW_CAMPAIGN_NAME:
							follow(item);
							break;
						case TWITTER_CAMPAIGN_NAME:
							twit(item);
							break;
						case FACEBOOK_CAMPAIGN_NAME:
							post(item);
							break;
						// The more campaign has no action on tap.
						case MORE_CAMPAIGN_NAME:
							break;
						case APPSTORE_CAMPAIGN_NAME:
							review();
							break;
						default:
							// Campaigns flagged with a code open an input dialog; the rest are
							// activated at once without user input.
							if (item.getCode()) {
								promo(item);
							} else {
								activate(item);
							}
							break;
					}
				}
			}
		});

		// Campaigns adapter.

		adapter = new ShareAdapter(activity);
		list.setAdapter(adapter);

		// Watermark and progress bar.

		watermark = (LinearLayout) rootView.findViewById(R.id.watermark);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

		// Create a callback manager to handle the share responses.

		callbackManager = CallbackManager.Factory.create();

		// Facebook.

		shareDialog = new ShareDialog(getActivity());
		// These callbacks fire only after onFacebookPost forwards an activity result to
		// callbackManager.
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(Sharer.Result result) {
				// Track facebook share finish.

				Client.activateCampaign(FACEBOOK_APP_NAME, device, "", new ClientActivateCampaignHandler() {

					@Override
					public void onSuccess() {
						Banner.show(activity, Banner.Type.Success, activity.getString(R.string.share_success_title), activity.getString(R.string.share_success_facebook_post));
						remove(FACEBOOK_APP_NAME);
						logShareEvent("facebookpost", "success");
					}

					@Override
					public void onFailure(boolean retryable) {
						// A failed activation reuses the error path, so the user sees the same
						// failure banner and a failure event is logged.
						onError(new FacebookException());
					}
				});
			}

			@Override
			public void onCancel() {
				// Track facebook share cancel.
				logShareEvent("facebookpost", "cancel");
			}

			@Override
			public void onError(FacebookException e) {
				// Track facebook share error.

				Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.share_error_title), activity.getString(R.string.share_error_facebook_post));

				logShareEvent("facebookpost", "failure");
			}
		}, FACEBOOK_REQUEST);

		// Tells the listener that sharing has begun; the matching onShareFinished is sent from
		// onDetach.
		sharedStarted();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Get activity and application context.

		Activity activity = getActivity();
		if (activity == null) return;

		// Track share screen.
		analyticsLogger.logScreen("share_page", activity.getClass().getSimpleName());

		// Campaigns are reloaded on every resume, and the spinner runs until either callback stops
		// it.
		progressBar.setMoving(true);

		Client.campaigns(new ClientCampaignHandler() {

			@Override
			public void onSuccess(ArrayList<Campaign> campaigns) {
				// Replaces the adapter contents with the fetched list.
				adapter.setCampaigns(campaigns);

				// Show/hide watermark.

				updateWatermark();

				progressBar.setMoving(false);
			}

			@Override
			public void onFailure() {
				updateWatermark();
				progressBar.setMoving(false);

				// On failure the previous list stays, and the error banner appears only when
				// nothing is shown, as after a failed first load.
				if (adapter.getCount() == 0) {
					Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.share_error_title), activity.getString(R.string.share_error_description));
				}
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Attaching fails with a ClassCastException that names the activity when the host does
			// not implement the listener.
			listener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Sent before the listener is cleared, because sharedFinished does nothing once listener
		// is null.
		sharedFinished();

		listener = null;
	}

	public void onFacebookPost(int requestCode, int resultCode, Intent data) {
		// Dispatches the result to the FacebookCallback registered on shareDialog.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void onTwitterPost(int requestCode, int resultCode, Intent data) {
		Activity activity = getActivity();
		if (activity == null) return;

		// This branch runs when the composer returns OK, and also whenever checkAmazonServices
		// reports Error.No, whatever the result code; the server then activates the twitter
		// campaign.
		if (resultCode == Activity.RESULT_OK || new RegistrationHelper().checkAmazonServices() == RegistrationHelper.Error.No) {
			Client.activateCampaign(TWITTER_APP_NAME, device, "", new ClientActivateCampaignHandler() {

				@Override
				public void onSuccess() {
					Banner.show(activity, Banner.Type.Success, activity.getString(R.string.share_success_title), activity.getString(R.string.share_success_twitter_post));
					logShareEvent("twitterpost", "success");
					remove(TWITTER_APP_NAME);
				}

				@Override
				public void onFailure(boolean retryable) {
					Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.share_error_title), activity.getString(R.string.share_error_twitter_post));
					logShareEvent("twitterpost", "failure");
				}
			});

		} else if (resultCode == Activity.RESULT_CANCELED) {
			// A cancelled composer only logs cancel and shows no banner.
			logShareEvent("twitterpost", "cancel");
		} else {
			// Any other result code counts as a failure.
			Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.share_error_title), activity.getString(R.string.share_error_twitter_post));
			logShareEvent("twitterpost", "failure");
		}
	}

	public void onTwitterFollow(int requestCode, int resultCode, Intent data) {
		// Lets the TwitterAuthClient finish the authorize flow started in follow, which then fires
		// its success or failure callback.
		authClient.onActivityResult(requestCode, resultCode, data);
	}

	// Helpers

	private void updateWatermark() {
		// An empty adapter shows the watermark in place of the list; one or more campaigns show
		// the list.
		if (adapter.getCount() == 0) {
			showWatermark();
		} else {
			hideWatermark();
		}
	}

	private void showWatermark() {
		watermark.setVisibility(View.VISIBLE);
		list.setVisibility(View.INVISIBLE);
	}

	private void hideWatermark() {
		watermark.setVisibility(View.INVISIBLE);
		list.setVisibility(View.VISIBLE);
	}

	private void review() {
		Activity activity = getActivity();
		if (activity == null) return;

		// Open store page

		if (new RegistrationHelper().checkAmazonServices() == RegistrationHelper.Error.No) {
			AppRater.setMarket(new AmazonMarket());
		} else {
			AppRater.setMarket(new GoogleMarket());
		}

		// The market set just above decides which store rateNow opens: Amazon when
		// checkAmazonServices reports Error.No, Google Play otherwise.
		AppRater.rateNow(activity);
	}

	private void invite() {
		// The invite link carries the active account's name as invitedby; the short link is built
		// asynchronously, and only its success listener sends the email.
		String deeplink = "https://app.example/?invitedby=" + accountManager.loadActiveAccount().getName();
		FirebaseDynamicLinks.getInstance()
				.createDynamicLink()
				.setLink(Uri.parse(deeplink))
				.setDomainUriPrefix("https://links.example")
				.setAndroidParameters(
						new DynamicLink.AndroidParameters.Builder("me.seed4.app.android").setMinimumVersion(93).build())
				.setIosParameters(
						new DynamicLink.IosParameters.Builder("me.seed4.app.ios")
								.setAppStoreId("APP_STORE_ID").setMinimumVersion("1.3.4")
								.build())
				.buildShortDynamicLink()
				.addOnSuccessListener(shortDynamicLink -> {
					// Read on success, then formatted into the HTML email body.
					String shortLink = shortDynamicLink.getShortLink().toString();
					// Open Email content
					Intent intent = new Intent(Intent.ACTION_SENDTO);
					intent.setType("text/html");
					// ACTION_SENDTO with a mailto: URI targets email apps; if none exists, the
					// ActivityNotFoundException is only logged.
					intent.setData(Uri.parse("mailto:"));
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_invite_friend_email_title));
					intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(String.format(getString(R.string.share_invite_email_body), shortLink)));

					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						log.d("Couldn't open an email app " + e.toString());
					}
				})
				.addOnFailureListener(e -> {
					// A link failure is only logged, so the user gets no feedback.
					log.d("Couldn't create a short link " + e.toString());
				});
	}

	private void follow(final Campaign campaign) {
		// Get activity and application context.

		final Activity activity = getActivity();
		if (activity == null) return;

		// If twitter is not installed we could navigate user to Google play/Amazon store to install it.

		if (!applicationInstalled(activity, TWITTER_PACKAGE_NAME)) {
			// When the Twitter app is absent, an alert offers to open its store page and the
			// follow stops.
			createAlert(activity, TWITTER_APP_NAME, TWITTER_PACKAGE_NAME).show();
			return;
		}

		// Following the application's twitter page.

		logShareEvent("twitterfollow", "attempt");

		// The result of authorization must reach onTwitterFollow before either callback fires.
		authClient.authorize(activity, new Callback<TwitterSession>() {

			@Override
			public void success(com.twitter.sdk.android.core.Result<TwitterSession> result) {
				TwitterAuthToken authToken = result.data.getAuthToken();
				// The shared twitter4j instance gets the session's token and secret before the
				// request is made.
				final Twitter twitter = TwitterFactory.getSingleton();
				twitter.setOAuthAccessToken(new AccessToken(authToken.token, authToken.secret));

				// The network call runs in doInBackground, off the main thread; onPostExecute runs
				// back on the main thread, where banners and the activation request happen.
				AsyncTask<Object, Integer, Boolean> followRequest = new AsyncTask<Object, Integer, Boolean>() {

					@Override
					protected Boolean doInBackground(Object[] params) {
						try {
							twitter.createFriendship("example_app");
							return true;
						} catch (TwitterException e) {
							// Any TwitterException is reported as false, which leads to the
							// failure banner.
							return false;
						}
					}

					@Override
					protected void onPostExecute(Boolean result) {
						if (result) {
							// A successful follow still needs the server to activate the follow
							// campaign before it counts as success.
							Client.activateCampaign(FOLLOW_CAMPAIGN_NAME, device, "", new ClientActivateCampaignHandler() {

								@Override
								public void onSuccess() {
									Banner.show(activity, Banner.Type.Success, activity.getString(R.string.share_success_title), activity.getString(R.string.share_success_twitter_follow));
									remove(FOLLOW_CAMPAIGN_NAME);
									logShareEvent("twitterfollow", "success");
								}

								@Override
								public void onFailure(boolean retryable) {
									Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.share_error_title), activity.getString(R.string.share_error_twitter_follow));
									logShareEvent("twitterfollow", "failure");
								}
							});
						} else {
							Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.share_error_title), activity.getString(R.string.share_error_twitter_follow));
							logShareEvent("twitterfollow", "failure");
						}
					}
				};

				followRequest.execute();
			}

			@Override
			public void failure(com.twitter.sdk.android.core.TwitterException ignored) {
				Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.share_error_title), activity.getString(R.string.share_error_twitter_follow));
				logShareEvent("twitterfollow", "failure");
			}
		});
	}

	private void twit(Campaign campaign) {
		// Get activity and application context.

		Activity activity = getActivity();
		if (activity == null) return;

		// If twitter is not installed we could navigate user to Google play/Amazon store to install it.

		if (!applicationInstalled(activity, TWITTER_PACKAGE_NAME)) {
			createAlert(activity, TWITTER_APP_NAME, TWITTER_PACKAGE_NAME).show();
			return;
		}

		// Create twit dialog.

		Intent intent = new TweetComposer.Builder(activity)
				.text(campaign.getMessage())
				.createIntent();

		// Started from the activity rather than the fragment, so the result reaches the activity
		// under TWITTER_REQUEST.
		activity.startActivityForResult(intent, TWITTER_REQUEST);

		// Track twitter post attempt.

		logShareEvent("twitterpost", "attempt");
	}

	private void post(Campaign campaign) {
		// Getting activity and application context.

		FragmentActivity activity = getActivity();
		if (activity == null) return;

		// If Facebook is not installed we could navigate user to Google play/Amazon store to install it.

		if (!applicationInstalled(activity, FACEBOOK_PACKAGE_NAME)) {
			createAlert(activity, FACEBOOK_APP_NAME, FACEBOOK_PACKAGE_NAME).show();
			return;
		}

		// When the share dialog cannot show link content, nothing happens and no attempt is
		// logged.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentDescription(campaign.getMessage())
					.setContentUrl(Uri.parse("http://short.example/app-share"))
					.build();

			shareDialog.show(linkContent);
			shareDialog.setShouldFailOnDataError(true);

			// Track facebook share attempt.

			logShareEvent("facebookpost", "attempt");
		}
	}

	private void promo(final Campaign campaign) {
		final Activity activity = getActivity();
		if (activity == null) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.share_alert_code_title);
		// The campaign message is used only when it is non-empty; getMessage must not return null
		// here.
		if (!campaign.getMessage().isEmpty()) {
			builder.setMessage(campaign.getMessage());
		}

		final EditText input = new EditText(activity);
		// The input fills the dialog's custom view area.
		input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		builder.setView(input);

		builder.setNegativeButton(R.string.share_alert_code_cancel, (dialog, which) -> {
			logShareEvent(campaign.getName(), "cancel");
		});

		// The neutral button submits the typed code, which is sent as the third argument of
		// activateCampaign.
		builder.setNeutralButton(R.string.share_alert_code_ok, (dialog, which) -> {
			Client.activateCampaign(campaign.getName(), device, input.getText().toString(), new ClientActivateCampaignHandler() {

				@Override
				public void onSuccess() {
					Banner.show(activity, Banner.Type.Success, activity.getString(R.string.share_success_title), activity.getString(R.string.share_success_code_campaign));
					remove(campaign.getName());
					logShareEvent(campaign.getName(), "success");
				}

				@Override
				public void onFailure(boolean retryable) {
					Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.share_error_title), activity.getString(R.string.share_error_code_campaign));
					logShareEvent(campaign.getName(), "failure");
				}
			});
		});

		// A find button that opens the campaign URL is added only when the URL is non-empty;
		// getUrl must not return null.
		if (!campaign.getUrl().isEmpty()) {
			builder.setPositiveButton(R.string.share_alert_code_find, (dialog, which) -> {
				logShareEvent(campaign.getName(), "find");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.getUrl()));
				activity.startActivity(intent);
			});
		}

		builder.create().show();

		// The attempt is logged once the dialog is shown, before any button is pressed.
		logShareEvent(campaign.getName(), "attempt");
	}

	private void activate(Campaign campaign) {
		// Getting activity and application context.

		final Activity activity = getActivity();
		if (activity == null) return;

		// Track activate campaign attempt.

		logShareEvent(campaign.getName(), "attempt");

		// Plain campaigns are activated with an empty code.
		Client.activateCampaign(campaign.getName(), device, "", new ClientActivateCampaignHandler() {

			@Override
			public void onSuccess() {
				Banner.show(activity, Banner.Type.Success, activity.getString(R.string.share_success_title), activity.getString(R.string.share_success_activate_campaign));
				remove(campaign.getName());
				logShareEvent(campaign.getName(), "success");
			}

			@Override
			public void onFailure(boolean retryable) {
				Banner.show(activity, Banner.Type.Failure, activity.getString(R.string.share_error_title), activity.getString(R.string.share_error_activate_campaign));
				logShareEvent(campaign.getName(), "failure");
			}
		});
	}

	private void close() {
		// Listener calls are skipped once onDetach has cleared the listener.
		if (null != listener) listener.onClose(this);
	}

	private void sharedStarted() {
		if (null != listener) listener.onShareStarted(this);
	}

	private void sharedFinished() {
		if (null != listener) listener.onShareFinished(this);
	}

	private void logShareEvent(String action, String result) {
		// Every event goes under the share category, with an action name and a result such as
		// attempt, success, cancel, find or failure.
		analyticsLogger.logAction("share", action, result);
	}

	private boolean applicationInstalled(Activity activity, String packageName) {
		try {
			// Flag 0 asks for no extra metadata; a missing package throws NameNotFoundException,
			// which is read as not installed.
			activity.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException ignored) {
			return false;
		}
	}

	private void openPage(Activity activity, String packageName) {
		// Navigating to application page on Amazon store or Google play.

		if (new RegistrationHelper().checkAmazonServices() == RegistrationHelper.Error.No) {
			// When checkAmazonServices reports Error.No, the Amazon store URI scheme is used.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + packageName)));
		} else {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
			} catch (ActivityNotFoundException ignored) {
				// Falls back to the web store page when no app handles the market scheme.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
			}
		}
	}

	private AlertDialog createAlert(final Activity activity, final String appName, final String packageName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.share_alert_information_title);
		// The app name fills the format placeholder in the not-installed message.
		builder.setMessage(String.format(activity.getString(R.string.share_alert_social_app_not_installed), appName));
		builder.setPositiveButton(R.string.share_alert_install_app, (dialog, which) -> openPage(activity, packageName));
		builder.setNegativeButton(R.string.main_alert_expired_button_close, (dialog, which) -> {
			//Do nothing
		});
		// Returned without being shown; callers call show.
		return builder.create();
	}

	private void remove(String id) {
		// Return index for given item id.

		int index = -1;
		// Items are located by comparing the adapter's item ids with the String hashCode of the
		// given name.
		long hash = id.hashCode();

		// The linear scan stops at the first match.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (hash == adapter.getItemId(i)) {
				index = i;
				break;
			}
		}

		// A name with no matching item leaves the list untouched.
		if (-1 == index) return;

		// Remove detailed view.

		adapter.remove(index);
	}

	/**
	 * Callbacks to the host: onClose comes from the back button, while onShareStarted and
	 * onShareFinished bracket the fragment's setup and detach.
	 */
	public interface OnFragmentInteractionListener {
		void onClose(Fragment fragment);

		void onShareStarted(ShareFragment fragment);

		void onShareFinished(ShareFragment fragment);
	}
}
