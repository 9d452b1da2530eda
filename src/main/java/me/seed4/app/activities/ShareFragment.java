/*
 * Shows a list of campaigns the user can complete and, once each one is done, activates it with
 * the server. The campaigns include rating the app, posting or following on social networks, and
 * entering or activating a code. onActivityCreated builds the list, the Facebook share dialog and
 * its callbacks, then tells the host the share screen has started; onResume fetches campaigns
 * through Client.campaigns into ShareAdapter. A click routes by campaign name to review, twit,
 * follow, post, promo or activate, and each success path calls Client.activateCampaign with the
 * device name, shows a banner, logs an analytics event and drops the campaign from the list
 * through remove. Twitter and Facebook results reach the host activity, which passes them on to
 * onTwitterPost, onFacebookPost or onTwitterFollow.
 */
package me.seed4.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.util.ArrayList;

import me.seed4.app.R;
import me.seed4.app.S4Application;
import me.seed4.app.banner.Banner;
import me.seed4.app.http.Client;
import me.seed4.app.http.ClientActivateCampaignHandler;
import me.seed4.app.http.ClientCampaignHandler;
import me.seed4.app.http.model.Campaign;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.push.RegistrationHelper;
import me.seed4.app.storage.Account;
import me.seed4.app.storage.AccountManager;

import org.codechimp.apprater.AmazonMarket;
import org.codechimp.apprater.AppRater;
import org.codechimp.apprater.GoogleMarket;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * The host activity must implement OnFragmentInteractionListener; onAttach rejects any other
 * activity with a ClassCastException.
 */
public class ShareFragment extends Fragment {

    /**
     * Shown instead of the list whenever the adapter holds no campaigns; updateWatermark switches
     * between the two.
     */
    private LinearLayout watermark;
    private ListView list;
    private ProgressBar progressBar;
    private ShareAdapter adapter;
    private OnFragmentInteractionListener listener;
    /**
     * Name of the stored device account, or an empty string when no account is saved; it is sent
     * with every activation request made here.
     */
    private String device;
    /**
     * Compared with Campaign.name in the list click handler; a campaign whose name matches none of
     * these is handled as a generic campaign.
     */
    public final static String APPSTORE_CAMPAIGN_NAME = "appstore";
    public final static String TWITTER_CAMPAIGN_NAME = "twitter";
    public final static String FOLLOW_CAMPAIGN_NAME = "follow";
    public final static String FACEBOOK_CAMPAIGN_NAME = "facebook";
    public final static String MORE_CAMPAIGN_NAME = "more";
    /**
     * Checked with applicationInstalled before sharing, and passed to openPage so the user can
     * open the store listing.
     */
    private final static String TWITTER_PACKAGE_NAME = "com.twitter.android";
    private final static String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    /**
     * Inserted into the text of the not-installed alert.
     */
    private final static String TWITTER_APP_NAME = "twitter";
    private final static String FACEBOOK_APP_NAME = "facebook";
    /**
     * Request codes for results that arrive at the host activity; the host hands the matching
     * result to onTwitterPost, or to onFacebookPost where the code registered with the share
     * dialog is used.
     */
    public final static int TWITTER_REQUEST = 703;
    public final static int FACEBOOK_REQUEST = 702;

    /**
     * One client for the whole fragment: follow starts authorization on it, and onTwitterFollow
     * feeds the activity result back into the same instance.
     */
    private final TwitterAuthClient authClient = new TwitterAuthClient();
    /**
     * Both are set in onActivityCreated; post and onFacebookPost use them, so neither may run
     * before that method has completed.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    /**
     * Factory that matches the empty public constructor, which the framework needs in order to
     * recreate the fragment.
     */
    public static ShareFragment newInstance() {
        ShareFragment fragment = new ShareFragment();
        return fragment;
    }

    public ShareFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each missing piece (view, activity, application) returns early, which leaves the list,
        // adapter and Facebook objects unset and skips sharedStarted.
        final View view = getView();
        if (view == null) {
            return;
        }

        /** Completed preparation */
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        /** Completed preparation */
        final S4Application application = (S4Application)activity.getApplication();
        if (application == null) {
            return;
        }

        /** Retrieve the device to use for this request */
        Account account = AccountManager.loadDeviceAccount(application.getApplicationContext());
        // Set to empty first so device is never null, even when no account has been saved.
        device = "";
        if (account != null) {
            device = account.getName();
        }

        /** Create default options which will be used for every displayed image */
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity).build();

        /** Initialize ImageLoader with configuration */
        ImageLoader.getInstance().init(config);

        /** Bind back button */
        ImageButton backButton = (ImageButton)view.findViewById(R.id.backButton);
        // The back button goes through close, which does nothing once the host has been detached.
        backButton.setImageResource(R.drawable.ic_ab_back_material);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        /** List and adapter for campaigns */
        list = (ListView)view.findViewById(R.id.offers);
        View headerView = activity.getLayoutInflater().inflate(R.layout.listview_header_share, list, false);
        // Header and footer cannot be selected. The header takes list position 0, so every list
        // position is one above its adapter index.
        list.addHeaderView(headerView, null, false);
        View footerView = activity.getLayoutInflater().inflate(R.layout.listview_footer_share, list, false);
        list.addFooterView(footerView, null, false);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if ((position < 1) && position > adapter.getCount()) {
                    return;
                }

                /** Checked campaign */
                Campaign campaign = (Campaign)adapter.getItem(position - 1);
                // Dispatch by campaign name. The "more" campaign does nothing on click. Any other
                // unknown name goes to promo when the campaign asks for a code, and otherwise
                // straight to activate.
                switch (campaign.name) {
                    case APPSTORE_CAMPAIGN_NAME:
                        review();
                        break;
                    case TWITTER_CAMPAIGN_NAME:
                        twit(campaign);
                        break;
                    case FOLLOW_CAMPAIGN_NAME:
                        follow(campaign);
                        break;
                    case FACEBOOK_CAMPAIGN_NAME:
                        post(campaign);
                        break;
                    case MORE_CAMPAIGN_NAME:
                        break;
                    default:
                        if (campaign.code) {
                            promo(campaign);
                        } else {
                            activate(campaign);
                        }
                        break;
                }
            }
        });
        adapter = new ShareAdapter(activity);
        list.setAdapter(adapter);

        /** Gets watermark and progress bar */
        watermark = (LinearLayout)view.findViewById(R.id.watermark);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

        /** Facebook */
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(ShareFragment.this.getActivity());
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onCancel() {
                logShareEvent(activity, "facebookpost", "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Banner.show(
                        activity,
                        Banner.Type.Failure,
                        activity.getString(R.string.share_error_title),
                        activity.getString(R.string.share_error_facebook_post)
                );
                logShareEvent(activity, "facebookpost", "failure");
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                // A finished post counts only once the server activates the facebook campaign; the
                // code argument is empty because no user input is involved.
                Client.activateCampaign(
                        FACEBOOK_CAMPAIGN_NAME,
                        device,
                        "",
                        new ClientActivateCampaignHandler() {

                            @Override
                            public void onSuccess() {
                                Banner.show(activity, Banner.Type.Success,
                                        activity.getString(R.string.share_success_title),
                                        activity.getString(R.string.share_success_facebook_post)
                                );
                                remove(FACEBOOK_CAMPAIGN_NAME);
                                logShareEvent(activity, "facebookpost", "success");
                            }

                            @Override
                            public void onFailure(boolean isAuthenticationError) {
                                // Activation failure calls the enclosing share callback's onError,
                                // so the user sees the same failure banner and the event is logged
                                // as a failure.
                                FacebookException error = new FacebookException();
                                onError(error);
                            }
                        }
                );
            }
        }, FACEBOOK_REQUEST);

        // Runs last, after the list and Facebook objects exist; onDetach sends the matching finish
        // notice.
        sharedStarted();
    }

    @Override
    public void onResume() {
        super.onResume();

        /** Completed preparation */
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Every resume logs the screen and fetches the campaigns again, so the list follows the
        // server each time the fragment comes back to the foreground.
        AnalyticsLogger.logScreen("share_page", activity);

        /** Get elligible offers */
        progressBar.setMoving(true);
        Client.campaigns(new ClientCampaignHandler() {

            @Override
            public void onSuccess(ArrayList<Campaign> campaigns) {
                adapter.setCampaigns(campaigns);
                updateWatermark();
                progressBar.setMoving(false);
            }

            @Override
            public void onFailure() {
                updateWatermark();
                progressBar.setMoving(false);
                // On failure the previous list stays on screen; the error banner appears only when
                // there is nothing to show, such as a failed first load.
                if (adapter.getCount() == 0) {
                    Banner.show(activity, Banner.Type.Failure,
                            activity.getString(R.string.share_error_title),
                            activity.getString(R.string.share_error_description)
                    );
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast fails at attach time, so later listener calls can rely on the interface;
            // the rethrow only adds which activity was wrong.
            listener = (OnFragmentInteractionListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Must run before listener is cleared, because sharedFinished does nothing once listener
        // is null.
        sharedFinished();
        listener = null;
    }

    /**
     * Entry point for the host activity's result for FACEBOOK_REQUEST; callbackManager turns it
     * into the onCancel, onError or onSuccess calls registered in onActivityCreated.
     */
    public void onFacebookPost(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the result of the tweet composer started by twit. Activation runs only when the post
     * counts as a success; a cancel is just logged, and any other result shows a failure banner.
     */
    public void onTwitterPost(int requestCode, int resultCode, Intent data) {

        /** Completed preparation */
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        /** Check the result of the post */
        boolean success = (resultCode == Activity.RESULT_OK);

        /** On Amazon Token are never generated */
        if (!success) {
            // A result that is not OK is still treated as a success whenever checkAmazonServices
            // returns Error.No, so on that path every result, a cancel included, goes on to
            // activation.
            RegistrationHelper helper = new RegistrationHelper();
            if (helper.checkAmazonServices() == RegistrationHelper.Error.No) {
                success = true;
            }
        }

        /** Check if the post succeeded */
        if (success) {
            Client.activateCampaign(
                    TWITTER_CAMPAIGN_NAME,
                    device,
                    "",
                    new ClientActivateCampaignHandler() {

                        @Override
                        public void onSuccess() {
                            Banner.show(activity, Banner.Type.Success,
                                    activity.getString(R.string.share_success_title),
                                    activity.getString(R.string.share_success_twitter_post)
                            );
                            logShareEvent(activity, "twitterpost", "success");
                            remove(TWITTER_CAMPAIGN_NAME);
                        }

                        @Override
                        public void onFailure(boolean isAuthenticationError) {
                            Banner.show(activity, Banner.Type.Failure,
                                    activity.getString(R.string.share_error_title),
                                    activity.getString(R.string.share_error_twitter_post)
                            );
                            logShareEvent(activity, "twitterpost", "failure");
                        }
                    });
        } else {
            if (resultCode == Activity.RESULT_CANCELED) {
                logShareEvent(activity, "twitterpost", "cancel");
            } else {
                Banner.show(activity, Banner.Type.Failure,
                        activity.getString(R.string.share_error_title),
                        activity.getString(R.string.share_error_twitter_post)
                );
                logShareEvent(activity, "twitterpost", "failure");
            }
        }
    }

    /**
     * Hands the host's result to authClient, which completes the authorize call started in follow.
     */
    public void onTwitterFollow(int requestCode, int resultCode, Intent data) {
        authClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called after every campaign fetch. An empty adapter shows the watermark and hides the list;
     * otherwise the reverse happens.
     */
    private void updateWatermark() {
        if (adapter.getCount() == 0) {
            showWatermark();
        } else {
            hideWatermark();
        }
    }

    private void showWatermark() {
        watermark.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the layout space of each view while it is hidden.
        list.setVisibility(View.INVISIBLE);
    }

    private void hideWatermark() {
        watermark.setVisibility(View.INVISIBLE);
        list.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the rating flow in the Amazon store when checkAmazonServices returns Error.No, and in
     * Google Play otherwise. No activation call is made here, so the appstore campaign stays in
     * the list.
     */
    private void review() {

        /** Completed preparation */
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        RegistrationHelper helper = new RegistrationHelper();
        if (helper.checkAmazonServices() == RegistrationHelper.Error.No) {
            AppRater.setMarket(new AmazonMarket());
        } else {
            AppRater.setMarket(new GoogleMarket());
        }
        AppRater.rateNow(activity);
    }

    /**
     * Requires the Twitter app. It then authorizes with Twitter, follows an account through
     * twitter4j off the main thread, and activates the follow campaign only after that call
     * succeeds.
     */
    private void follow(Campaign campaign) {

        /** Completed preparation */
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // When the app is missing, the user gets an alert that offers to open its store page, and
        // nothing else happens.
        if (!applicationInstalled(activity, TWITTER_PACKAGE_NAME)) {
            AlertDialog alert = createAlert(activity, TWITTER_APP_NAME, TWITTER_PACKAGE_NAME);
            alert.show();
            return;
        }

        logShareEvent(activity, "twitterfollow", "attempt");
        authClient.authorize(activity, new Callback<TwitterSession>() {

            @Override
            public void success(com.twitter.sdk.android.core.Result<TwitterSession> result) {

                /** Retrieved authentication token */
                TwitterAuthToken authenticationToken = result.data.getAuthToken();

                /** Initialize twitter */
                Twitter twitter = TwitterFactory.getSingleton();
                // The token and secret of the Twitter SDK session become a twitter4j access token
                // on the shared singleton, so the follow call runs as the signed-in user.
                AccessToken token = new AccessToken(
                        authenticationToken.token,
                        authenticationToken.secret
                );
                twitter.setOAuthAccessToken(token);

                /** Call twitter for follow */
                new AsyncTask<Object, Integer, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Object[] p) {
                        // Runs off the main thread because createFriendship makes a network
                        // request; any TwitterException yields false.
                        Boolean success = false;
                        try {
                            twitter.createFriendship("exampleapp");
                            success = true;
                        } catch (TwitterException ignore) {
                            success = false;
                        }
                        return success;
                    }

                    @Override
                    protected void onPostExecute(Boolean success) {
                        // Back on the main thread; only a confirmed follow is reported to the
                        // server as completed.
                        if (success) {
                            Client.activateCampaign(
                                    FOLLOW_CAMPAIGN_NAME,
                                    device,
                                    "",
                                    new ClientActivateCampaignHandler() {

                                        @Override
                                        public void onSuccess() {
                                            Banner.show(activity, Banner.Type.Success,
                                                    activity.getString(R.string.share_success_title),
                                                    activity.getString(R.string.share_success_twitter_follow)
                                            );
                                            remove(FOLLOW_CAMPAIGN_NAME);
                                            logShareEvent(activity, "twitterfollow", "success");
                                        }

                                        @Override
                                        public void onFailure(boolean isAuthenticationError) {
                                            Banner.show(activity, Banner.Type.Failure,
                                                    activity.getString(R.string.share_error_title),
                                                    activity.getString(R.string.share_error_twitter_follow)
                                            );
                                            logShareEvent(activity, "twitterfollow", "failure");
                                        }
                                    }
                            );
                        } else {
                            Banner.show(activity, Banner.Type.Failure,
                                    activity.getString(R.string.share_error_title),
                                    activity.getString(R.string.share_error_twitter_follow)
                            );
                            logShareEvent(activity, "twitterfollow", "failure");
                        }
                    }
                }.execute();
            }

            @Override
            public void failure(com.twitter.sdk.android.core.TwitterException exception) {
                // Any authorization failure shows the follow failure banner, and no follow call is
                // attempted.
                Banner.show(activity, Banner.Type.Failure,
                        activity.getString(R.string.share_error_title),
                        activity.getString(R.string.share_error_twitter_follow)
                );
                logShareEvent(activity, "twitterfollow", "failure");
            }
        });
    }

    /**
     * Opens the tweet composer filled with the campaign message; the outcome arrives later in
     * onTwitterPost through the host, and activation happens there.
     */
    private void twit(Campaign campaign) {

        /** Completed preparation */
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!applicationInstalled(activity, TWITTER_PACKAGE_NAME)) {
            AlertDialog alert = createAlert(activity, TWITTER_APP_NAME, TWITTER_PACKAGE_NAME);
            alert.show();
            return;
        }

        Intent intent = new TweetComposer.Builder(activity)
                .text(campaign.message)
                .createIntent();
        // Started from the activity, not the fragment, so the result goes to the activity's
        // onActivityResult with TWITTER_REQUEST.
        activity.startActivityForResult(intent, TWITTER_REQUEST);

        logShareEvent(activity, "twitterpost", "attempt");
    }

    /**
     * Shares a link carrying the campaign message through the Facebook share dialog. When the
     * dialog cannot show link content, nothing happens and no attempt is logged. Activation
     * follows in the callback registered in onActivityCreated.
     */
    private void post(Campaign campaign) {

        /** Completed preparation */
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!applicationInstalled(activity, FACEBOOK_PACKAGE_NAME)) {
            AlertDialog alert = createAlert(activity, FACEBOOK_APP_NAME, FACEBOOK_PACKAGE_NAME);
            alert.show();
            return;
        }

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentDescription(campaign.message)
                    .setContentUrl(Uri.parse("http://app.example/share"))
                    .build();
            shareDialog.show(content);
            shareDialog.setShouldFailOnDataError(true);

            logShareEvent(activity, "facebookpost", "attempt");
        }
    }

    /**
     * Asks for a code in a dialog, then sends it with the campaign name for activation. Confirm
     * sits on the neutral button, which leaves the positive slot for the optional find link.
     */
    private void promo(final Campaign campaign) {

        /** Completed preparation */
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.share_alert_code_title);
        // An empty message leaves the dialog with only the title and the text input.
        if (!campaign.message.isEmpty()) {
            dialogBuilder.setMessage(campaign.message);
        }

        /** Configure dialog text input layout */
        final EditText input = new EditText(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        dialogBuilder.setView(input);

        /** Cancel button */
        dialogBuilder.setNegativeButton(R.string.share_alert_code_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                logShareEvent(activity, campaign.name, "cancel");
            }
        });

        /** Confirm button */
        dialogBuilder.setNeutralButton(R.string.share_alert_code_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The typed text is sent exactly as entered, which includes an empty string when
                // the user typed nothing.
                Client.activateCampaign(
                        campaign.name,
                        device,
                        input.getText().toString(),
                        new ClientActivateCampaignHandler() {

                            @Override
                            public void onSuccess() {
                                Banner.show(activity, Banner.Type.Success,
                                        activity.getString(R.string.share_success_title),
                                        activity.getString(R.string.share_success_code_campaign)
                                );
                                remove(campaign.name);
                                logShareEvent(activity, campaign.name, "success");
                            }

                            @Override
                            public void onFailure(boolean isAuthenticationError) {
                                Banner.show(activity, Banner.Type.Failure,
                                        activity.getString(R.string.share_error_title),
                                        activity.getString(R.string.share_error_code_campaign)
                                );
                                logShareEvent(activity, campaign.name, "failure");
                            }
                        });
            }
        });

        /** With url we offer another alternative */
        if (!campaign.url.isEmpty()) {
            // Find logs the choice and opens the campaign URL in a viewer; the dialog closes
            // without any activation.
            dialogBuilder.setPositiveButton(R.string.share_alert_code_find, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    logShareEvent(activity, campaign.name, "find");
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.url)));
                }
            });
        }
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        // Logged as soon as the dialog is shown, before the user presses any button.
        logShareEvent(activity, campaign.name, "attempt");
    }

    /**
     * For campaigns that need no user input: activation is requested at once with an empty code.
     */
    private void activate(final Campaign campaign) {

        /** Completed preparation */
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        logShareEvent(activity, campaign.name, "attempt");
        Client.activateCampaign(
                campaign.name,
                device,
                "",
                new ClientActivateCampaignHandler() {

                    @Override
                    public void onSuccess() {
                        Banner.show(activity, Banner.Type.Success,
                                activity.getString(R.string.share_success_title),
                                activity.getString(R.string.share_success_activate_campaign)
                        );
                        remove(campaign.name);
                        logShareEvent(activity, campaign.name, "success");
                    }

                    @Override
                    public void onFailure(boolean isAuthenticationError) {
                        Banner.show(activity, Banner.Type.Failure,
                                activity.getString(R.string.share_error_title),
                                activity.getString(R.string.share_error_activate_campaign)
                        );
                        logShareEvent(activity, campaign.name, "failure");
                    }
                });
    }

    /**
     * This helper and the two below do nothing once onDetach has cleared listener.
     */
    private void close() {
        if (listener != null) {
            /** Changes the state in the activity */
            listener.onClose(ShareFragment.this);
        }
    }

    private void sharedStarted() {
        if (listener != null) {
            /** Changes the state in the activity */
            listener.onShareStarted(ShareFragment.this);
        }
    }

    private void sharedFinished() {
        if (listener != null) {
            /** Changes the state in the activity */
            listener.onShareFinished(ShareFragment.this);
        }
    }

    /**
     * Every event here uses the category "share"; a null activity is skipped rather than passed to
     * the logger.
     */
    private void logShareEvent(Activity activity, String action, String label) {
        if (activity != null) {
            AnalyticsLogger.logEvent(
                    "share",
                    action,
                    label,
                    activity
            );
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
     * that catch is how a missing app is detected. The uri parameter holds a package name.
     */
    private boolean applicationInstalled(Activity activity, String uri) {
        boolean result;
        try {
            activity.getPackageManager().getApplicationInfo(uri, 0);
            result = true;
        } catch (PackageManager.NameNotFoundException ignore) {
            result = false;
        }
        return result;
    }

    /**
     * When checkAmazonServices returns Error.No, an amzn link opens the Amazon store. Otherwise
     * the market link is tried first, and if no app handles it the same page opens over https.
     */
    private void openPage(Activity activity, String packageName) {
        RegistrationHelper helper = new RegistrationHelper();
        if (helper.checkAmazonServices() == RegistrationHelper.Error.No) {
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("amzn://apps/android?p=" + packageName)));
        } else {
            try {
                activity.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anf) {
                activity.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    /**
     * Builds the alert but does not show it; callers do that. The install button opens the store
     * page through openPage, and the close button has an empty listener because the dialog
     * dismisses itself on any button.
     */
    private AlertDialog createAlert(final Activity activity, String appName, final String packageName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.share_alert_information_title);
        builder.setMessage(String.format(
                activity.getString(R.string.share_alert_social_app_not_installed),
                appName
        ));
        builder.setPositiveButton(R.string.share_alert_install_app, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPage(activity, packageName);
            }
        });
        builder.setNegativeButton(R.string.main_alert_expired_button_close, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }

    /**
     * Walks the adapter rows in order and removes the first one whose item id equals the hashCode
     * of the campaign name; with no match the list stays as it is.
     */
    private void remove(String campaignName) {

        /** Now removed completed offer */
        long id = campaignName.hashCode();
        int position = -1;
        for (int i = 0; i < adapter.getCount(); ++i) {
            long other = adapter.getItemId(i);
            if (id == other) {
                position = i;
                break;
            }
        }

        /** Remove elegible offer */
        if (position != -1) {
            adapter.remove(position);
        }
    }

    /**
     * Implemented by the host activity. onShareStarted is sent at the end of onActivityCreated,
     * onShareFinished from onDetach, and onClose when the back button is pressed.
     */
    public interface OnFragmentInteractionListener {
        void onClose(Fragment fragment);
        void onShareStarted(ShareFragment fragment);
        void onShareFinished(ShareFragment fragment);
    }
}
