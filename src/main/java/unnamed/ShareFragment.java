/*
 * Shows the list of share campaigns and runs each campaign's flow: posting to Facebook or Twitter,
 * following on Twitter, emailing an invite link, asking for a review, or claiming with optional
 * typed text. onActivityCreated builds the list, adapter and Facebook dialog, and onResume reloads
 * the campaigns from the server. Most flows end in an ApiClient.claimCampaign call; its callbacks
 * show a banner, log a share event and, on success, remove that campaign's row by type. Activity
 * results for Facebook and Twitter come in through the public result methods, and static helpers
 * let the separate callback classes reach the fragment.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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

import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;

import me.seed4.app.S4Application;
import me.seed4.app.banner.Banner;
import me.seed4.app.progress.ProgressBar;
import me.seed4.app.push.RegistrationHelper;
import me.seed4.app.storage.Account;

public class ShareFragment extends Fragment {

  /**
   * Kept for the fragment's lifetime because followOnTwitter starts authorization on it and
   * onTwitterActivityResult forwards results to it. Both must use this one instance.
   */
  public final TwitterAuthHelper twitterAuthHelper = new TwitterAuthHelper();

  /**
   * Request code that the Facebook share dialog is registered under. Results under it are meant
   * for callbackManager.
   */
  private static final int REQUEST_FACEBOOK = 702;
  /**
   * Request code used when shareOnTwitter starts the tweet composer for a result.
   */
  private static final int REQUEST_TWITTER = 703;

  /**
   * Identifier of the current account, sent with every campaign claim. It is empty when no account
   * is stored, and it stays null if onActivityCreated returns early.
   */
  public String accountId;

  public ListView listView;
  public ItemAdapter adapter;
  public LinearLayout emptyView;
  public ProgressBar progressBar;
  public CallbackManager callbackManager;
  public ShareDialog shareDialog;

  public interface OnFragmentInteractionListener {

    void onFragmentAttached(ShareFragment fragment);

    void onFragmentDetached(ShareFragment fragment);

    void onFlowFinished(Fragment fragment);
  }

  /**
   * Set in onAttach and cleared in onDetach. Each notify method checks it for null because it can
   * be called outside that window.
   */
  public OnFragmentInteractionListener listener;

  public ShareFragment() {
  }

  public static ShareFragment newInstance() {
    return new ShareFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.share_fragment, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    View view = getView();
    if (view == null) {
      return;
    }

    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    S4Application application = (S4Application) activity.getApplication();
    if (application == null) {
      return;
    }

    Account account = AccountStore.getCurrentAccount(application.getApplicationContext());
    // A missing account gives an empty id, so claims can still be sent.
    accountId = account != null ? account.getIdentifier() : "";

    FeedbackOptions feedbackOptions = new FeedbackOptions.FeedbackOptionsBuilder(activity).build();
    FeedbackManager.getInstance().submit(feedbackOptions);

    AppCompatImageButton shareButton = view.findViewById(R.id.shareButton);
    shareButton.setOnClickListener((v) -> onShareButtonClick(v));

    listView = view.findViewById(R.id.listView);

    // The header and footer are added before setAdapter, which ListView on older Android versions
    // requires. Passing false makes both rows non-selectable.
    View header = activity.getLayoutInflater().inflate(R.layout.share_list_header, listView, false);
    listView.addHeaderView(header, null, false);

    View footer = activity.getLayoutInflater().inflate(R.layout.share_list_footer, listView, false);
    listView.addFooterView(footer, null, false);

    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 1 && position > adapter.getCount()) {
          return;
        }

        // Offset header position
        final Campaign item = (Campaign) adapter.getItem(position - 1);
        // The campaign type picks the flow. "more" does nothing. Any type not listed opens the
        // text dialog when showDialog is set, and otherwise claims at once. Example: the first
        // campaign sits at list position 1 and is read from adapter index 0.
        switch (item.type) {
          case "shareWithFriend":
            invokeCreateInviteLink(ShareFragment.this);
            break;
          case "facebook":
            invokeShareOnFacebook(ShareFragment.this, item);
            break;
          case "twitter":
            invokeShareOnTwitter(ShareFragment.this, item);
            break;
          case "appstore":
            // For "appstore" this ends in requestReview.
            invokeInitializeSdk(ShareFragment.this);
            break;
          case "follow":
            invokeFollowOnTwitter(ShareFragment.this, item);
            break;
          case "more":
            break;
          default:
            if (item.showDialog) {
              invokeShowShareDialog(ShareFragment.this, item);
              break;
            }
            invokeShareWithFriend(ShareFragment.this, item);
            break;
        }
      }
    });

    // The adapter is created after the click listener is set. This is safe because the listener
    // reads the field only when a row is tapped.
    adapter = new ItemAdapter(activity);
    listView.setAdapter(adapter);

    emptyView = view.findViewById(R.id.emptyView);
    progressBar = view.findViewById(R.id.progressBar);

    // Facebook
    callbackManager = CallbackManager.Factory.create();
    // The callback is registered under REQUEST_FACEBOOK, so only results with that code reach
    // FacebookLoginCallback.
    shareDialog = new ShareDialog(getActivity());
    shareDialog
        .registerCallback(callbackManager, new FacebookLoginCallback(this, activity), REQUEST_FACEBOOK);

    // Runs last, so the listener is told about a fragment whose list, adapter and Facebook dialog
    // are ready.
    notifyFragmentAttached();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // The cast throws when the activity does not implement the listener. It is rethrown with a
      // message that names the activity.
      listener = (OnFragmentInteractionListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
                                   + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // The listener is told before the field is cleared, because notifyFragmentDetached does
    // nothing once listener is null.
    notifyFragmentDetached();
    listener = null;
  }

  @Override
  public void onResume() {
    super.onResume();

    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    // The screen is logged and campaigns are reloaded on every resume, so coming back from a share
    // flow refreshes the list.
    Analytics.logScreen("share_page", activity);

    // The spinner starts here, and both fetch outcomes stop it.
    progressBar.setMoving(true);

    ApiClient.fetchCampaigns(new ItemListCallback() {
      @Override
      public void onItemsLoaded(ArrayList<Campaign> items) {
        adapter.setItems(items);
        invokeRefreshListState(ShareFragment.this);
        invokeGetProgressBar(ShareFragment.this).setMoving(false);
      }

      @Override
      public void onCancel() {
        invokeRefreshListState(ShareFragment.this);
        invokeGetProgressBar(ShareFragment.this).setMoving(false);

        // On a failed fetch, the items from the last load stay on screen. The retry banner appears
        // only when the list has nothing to show.
        if (adapter.getCount() == 0) {
          Banner.show(
              activity,
              Banner.Type.Failure,
              activity.getString(R.string.banner_title_default_failure),
              activity.getString(R.string.banner_message_retry));
        }
      }
    });
  }

  public void onFacebookActivityResult(int requestCode, int resultCode, Intent data) {
    // callbackManager is created in onActivityCreated, so this must not run before that method has
    // completed.
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  public void onTwitterActivityResult(int requestCode, int resultCode, Intent data) {
    twitterAuthHelper.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Handles the tweet composer's result. RESULT_OK, or a checkAdmAvailable answer of Error.No,
   * claims the "twitter" campaign, and its callbacks report failure or success and remove the
   * twitter row. Any other result is only logged, with a banner for codes other than cancel.
   */
  public void handleTwitterPostResult(int requestCode, int resultCode, Intent data) {
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    if (resultCode == Activity.RESULT_OK ||
        new RegistrationHelper().checkAdmAvailable() == RegistrationHelper.Error.No) {
      ApiClient.claimCampaign("twitter", accountId, "", new ToggleListener() {
        @Override
        public void onToggle(boolean success) {
          Banner.show(
              activity,
              Banner.Type.Failure,
              activity.getString(R.string.banner_title_default_failure),
              activity.getString(R.string.banner_message_reject_request));

          invokeLogShareEvent(ShareFragment.this, activity, "twitterpost", "failure");
        }

        @Override
        public void onReset() {
          Banner.show(
              activity,
              Banner.Type.Success,
              activity.getString(R.string.banner_title_default_success),
              activity.getString(R.string.banner_message_success_twitter_claim));
          invokeLogShareEvent(ShareFragment.this, activity, "twitterpost", "success");
          invokeRemoveAdapterItem(ShareFragment.this, "twitter");
        }
      });
    } else {
      // Example: RESULT_CANCELED (0) gives "cancel" with no banner. Any other non-OK code gives
      // "failure" and shows the rejection banner.
      String aciton = resultCode == Activity.RESULT_CANCELED ? "cancel" : "failure";
      if (resultCode != Activity.RESULT_CANCELED) {
        Banner.show(
            activity,
            Banner.Type.Failure,
            activity.getString(R.string.banner_title_default_failure),
            activity.getString(R.string.banner_message_reject_request));
      }

      trackShare(activity, "twitterpost", aciton);
    }
  }

  public final void showListView() {
    emptyView.setVisibility(View.INVISIBLE);
    listView.setVisibility(View.VISIBLE);
  }

  public final void showEmptyView() {
    emptyView.setVisibility(View.VISIBLE);
    listView.setVisibility(View.INVISIBLE);
  }

  /**
   * Zero adapter rows shows the empty view, and one or more shows the list. Header and footer are
   * not counted.
   */
  public final void refreshListState() {
    if (adapter.getCount() == 0) {
      showEmptyView();
    } else {
      showListView();
    }
  }

  /**
   * Opens the store page for appId. When checkAdmAvailable is not Error.No, it tries the market
   * scheme first and falls back to the web store page if no activity handles that. When it is
   * Error.No, it uses the amzn scheme instead. The web and amzn intents are started outside the
   * try, so a missing handler for them throws to the caller.
   */
  public final void openAppPage(Activity activity, String appId) {
    Intent intent;
    if (new RegistrationHelper().checkAdmAvailable() != RegistrationHelper.Error.No) {
      try {
        activity.startActivity(
            new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        return;
      } catch (ActivityNotFoundException e) {
        intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
      }
    } else {
      intent = new Intent(Intent.ACTION_VIEW,
          Uri.parse("amzn://apps/android?p=" + appId));
    }

    activity.startActivity(intent);
  }

  /**
   * Finds the row whose adapter id equals the type's hashCode; for example,
   * removeAdapterItem("twitter") looks for the id "twitter".hashCode(). Only the first match is
   * removed, and a type with no row leaves the list unchanged.
   */
  public final void removeAdapterItem(String itemType) {
    long id = itemType.hashCode();

    int position = -1;
    for (int i = 0; i < adapter.getCount(); ++i) {
      if (id == adapter.getItemId(i)) {
        position = i;
        break;
      }
    }

    if (position == -1) {
      return;
    }

    adapter.removeItem(position);
  }

  /**
   * Needs the official Twitter app and shows an install prompt without it. Otherwise it logs an
   * attempt and starts authorization; TwitterFollowCallback then follows the account and claims
   * the campaign.
   */
  public final void followOnTwitter(final Campaign campaign) {
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    if (isAppInstalled(activity, "com.twitter.android")) {
      trackShare(activity, "twitterfollow", "attempt");
      twitterAuthHelper.authorize(activity, new TwitterFollowCallback(this, activity));
    } else {
      createInstallDialog(activity, "twitter", "com.twitter.android").show();
    }
  }

  /**
   * Claims the campaign at once, with no user input, after logging the attempt. The callbacks
   * report under the campaign's own type, and a success removes the row of that type.
   */
  public final void shareWithFriend(final Campaign campaign) {
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    trackShare(activity, campaign.type, "attempt");
    ApiClient.claimCampaign(campaign.type, accountId, "", new ToggleListener() {
      @Override
      public void onToggle(boolean success) {
        Banner.show(
            activity,
            Banner.Type.Failure,
            activity.getString(R.string.banner_title_default_failure),
            activity.getString(R.string.banner_message_reject_share));
        invokeLogShareEvent(ShareFragment.this, activity, campaign.type, "failure");
      }

      @Override
      public void onReset() {
        Banner.show(
            activity,
            Banner.Type.Success,
            activity.getString(R.string.banner_title_default_success),
            activity.getString(R.string.banner_message_success_claim));
        invokeRemoveAdapterItem(ShareFragment.this, campaign.type);
        invokeLogShareEvent(ShareFragment.this, activity, campaign.type, "success");
      }
    });
  }

  /**
   * Opens the tweet composer prefilled with the campaign message, for a result under
   * REQUEST_TWITTER. The claim waits until handleTwitterPostResult sees that result. Without the
   * Twitter app, an install prompt is shown instead.
   */
  public final void shareOnTwitter(final Campaign campaign) {
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    if (isAppInstalled(activity, "com.twitter.android")) {
      TweetComposer.Builder builder =
          new TweetComposer.Builder(activity)
              .text(campaign.message);

      activity.startActivityForResult(builder.createIntent(), REQUEST_TWITTER);

      trackShare(activity, "twitterpost", "attempt");
    } else {
      createInstallDialog(activity, "twitter", "com.twitter.android").show();
    }
  }

  /**
   * Needs the Facebook app and a dialog that can show link content. If the app is installed but
   * the dialog cannot show, nothing happens and no attempt is logged. The post's outcome reaches
   * FacebookLoginCallback through callbackManager.
   */
  public final void shareOnFacebook(Campaign campaign) {
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    if (isAppInstalled(activity, "com.facebook.katana")) {
      if (ShareDialog.canShow(ShareLinkContent.class)) {
        ShareLinkContent content = new ShareLinkContent.Builder()
            .r(campaign.message)
            .h(Uri.parse("http://share.example/app"))
            .q();

        shareDialog.show(content);
        shareDialog.setShouldFailOnDataError(true);

        trackShare(activity, "facebookpost", "attempt");
      }
    } else {
      createInstallDialog(activity, "facebook", "com.facebook.katana").show();
    }
  }

  /**
   * Builds the dialog but does not show it; callers call show. The positive button opens the store
   * page for appId through openAppPage, and the negative button only dismisses.
   */
  public final AlertDialog createInstallDialog(
      final Activity activity,
      String appName,
      final String appId) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(R.string.alert_title_app_not_found);
    // appName is filled into the message resource as a format argument.
    String message =
        String.format(
            activity.getString(R.string.alert_message_app_not_found),
            appName);
    builder.setMessage(message);

    builder.setPositiveButton(R.string.alert_button_open_store, (dialog, whichButton) -> onOpenAppClick(activity, appId));

    builder.setNegativeButton(R.string.alert_button_cancel, (dialog, whichButton) -> { });

    return builder.create();
  }

  /**
   * The share button does not open a share flow itself. It ends the screen's flow through the
   * listener's onFlowFinished.
   */
  private void onShareButtonClick(View view) {
    notifyShareRequested();
  }

  private void onOpenAppClick(Activity activity, String appId) {
    openAppPage(activity, appId);
  }

  /**
   * Builds an invite link that carries the current account identifier and requests a short dynamic
   * link for it. On success, onDynamicLinkCreated emails the short link. A failure is only logged.
   */
  public final void createInviteLink() {
    final String link =
        "https://app.example/?invitedby=" + AccountStore.getAccount(getActivity()).getIdentifier();

    DynamicLinkCreator.getInstance().newDynamicLink()
        .setLink(Uri.parse(link))
        .setDomainUriPrefix("https://link.example")
        .setAndroidParameters(
            new AndroidLinkParams.AndroidLinkParamsBuilder("com.example.app.android")
                .setMinimumVersion(93)
                .build())
        .setIosParameters(
            new IosLinkParams.IosLinkParamsBuilder("com.example.app.ios")
                .setAppStoreId("YOUR_APP_STORE_ID")
                .setMinimumVersion("1.3.4")
                .build())
        .buildShortLink()
        .addOnSuccessListener((result) -> onDynamicLinkCreated(result))
        .addOnFailureListener(
            (e) -> Logger.error(
                "Couldn't create a short link "
                + e.toString()));
  }

  /**
   * Puts the short link into an HTML-formatted email body and opens a mail app. ACTION_SENDTO with
   * mailto data limits the choice to email apps. A device with no mail app only gets a logged
   * error.
   */
  private void onDynamicLinkCreated(DynamicLinkResult dynamicLink) {
    final String link = dynamicLink.getShortLink().toString();

    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setType("text/html");
    intent.setData(Uri.parse("mailto:"));
    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_friends_email_title));
    intent.putExtra(
        Intent.EXTRA_TEXT,
        Html.fromHtml(String.format(getString(R.string.invite_friends_email_message), link)));

    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Logger.error("Couldn't open an email app " + e.toString());
    }
  }

  /**
   * A package counts as installed when the package manager returns application info for it.
   * NameNotFoundException means it is absent, so the result is false.
   */
  public final boolean isAppInstalled(Activity activity, String id) {
    try {
      activity.getPackageManager().getApplicationInfo(id, 0);
      return true;
    } catch (PackageManager.NameNotFoundException ignored) {
    }

    return false;
  }

  public final void notifyShareRequested() {
    if (listener != null) {
      listener.onFlowFinished(this);
    }
  }

  public final void notifyFragmentAttached() {
    if (listener != null) {
      listener.onFragmentAttached(this);
    }
  }

  public final void notifyFragmentDetached() {
    if (listener != null) {
      listener.onFragmentDetached(this);
    }
  }

  /**
   * Every share event passes through here. A null activity drops the event without logging.
   */
  public final void trackShare(Activity activity, String type, String state) {
    if (activity != null) {
      Analytics.logEvent("share", type, state, activity);
    }
  }

  /**
   * Uses the no-op review flow when checkAdmAvailable reports Error.No and the default flow
   * otherwise. The flow must be set before launchReviewFlow runs.
   */
  public final void requestReview() {
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    ReviewManager.setReviewFlow(new RegistrationHelper().checkAdmAvailable() == RegistrationHelper.Error.No
                                ? new NoopReviewFlow()
                                : new DefaultReviewFlow());
    ReviewManager.launchReviewFlow(activity);
  }

  /**
   * These static pass-throughs let anonymous listeners and the separate callback classes act on an
   * explicitly given fragment instance.
   */
  public static ProgressBar invokeGetProgressBar(ShareFragment instance) {
    return instance.progressBar;
  }

  public static void invokeCreateInviteLink(ShareFragment instance) {
    instance.createInviteLink();
  }

  public static void invokeShareOnFacebook(ShareFragment instance, Campaign campaign) {
    instance.shareOnFacebook(campaign);
  }

  public static void invokeFollowOnTwitter(ShareFragment instance, Campaign campaign) {
    instance.followOnTwitter(campaign);
  }

  public static void invokeShareOnTwitter(ShareFragment instance, Campaign campaign) {
    instance.shareOnTwitter(campaign);
  }

  public static void invokeShowShareDialog(ShareFragment instance, Campaign campaign) {
    instance.showShareDialog(campaign);
  }

  public static void invokeShareWithFriend(ShareFragment instance, Campaign campaign) {
    instance.shareWithFriend(campaign);
  }

  /**
   * Shows a dialog with a free-text field. The message appears only when it is non-empty, and the
   * find button only when the campaign has a URL. Confirm sends the typed text with the claim, and
   * cancel only logs. The attempt is logged after the dialog is shown.
   */
  public final void showShareDialog(final Campaign campaign) {
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(R.string.alert_title_invite_friends);
    if (!campaign.message.isEmpty()) {
      builder.setMessage(campaign.message);
    }

    // Created outside the button handlers so onInviteConfirm can read the text at the moment
    // confirm is pressed.
    final EditText input = new EditText(activity);
    final LinearLayout.LayoutParams lp =
        new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
    input.setLayoutParams(lp);
    builder.setView(input);
    builder.setNegativeButton(
        R.string.button_cancel,
        (d, which) -> onShareCancel(activity, campaign, d, which));
    builder.setNeutralButton(
        R.string.button_confirm,
        (d, which) -> onInviteConfirm(campaign, input, activity, d, which));
    if (!campaign.url.isEmpty()) {
      builder.setPositiveButton(
          R.string.button_find,
          (d, which) -> onFindClick(activity, campaign, d, which));
    }

    builder.create().show();

    trackShare(activity, campaign.type, "attempt");
  }

  /**
   * Static form of trackShare, used by the callback classes.
   */
  public static void invokeLogShareEvent(
      ShareFragment instance,
      Activity activity,
      String type,
      String state) {
    instance.trackShare(activity, type, state);
  }

  private void onShareCancel(Activity activity, Campaign campaign, DialogInterface d, int which) {
    trackShare(activity, campaign.type, "cancel");
  }

  public static void invokeRemoveAdapterItem(ShareFragment instance, String type) {
    instance.removeAdapterItem(type);
  }

  /**
   * Runs requestReview; the "appstore" row reaches it.
   */
  public static void invokeInitializeSdk(ShareFragment instance) {
    instance.requestReview();
  }

  /**
   * Returns the identifier set in onActivityCreated. It is null if that method returned before
   * setting it.
   */
  public static String getAccountId(ShareFragment instance) {
    return instance.accountId;
  }

  public static void invokeRefreshListState(ShareFragment instance) {
    instance.refreshListState();
  }

  /**
   * Logs a "find" event, then opens the campaign URL. Only reachable when the URL is non-empty,
   * because the button is added only then.
   */
  private void onFindClick(Activity activity, Campaign campaign, DialogInterface d, int which) {
    trackShare(activity, campaign.type, "find");

    Intent intentUrl = new Intent(Intent.ACTION_VIEW);
    intentUrl.setData(Uri.parse(campaign.url));
    activity.startActivity(intentUrl);
  }

  /**
   * Claims with the dialog's text as the third argument, so an empty field is sent as an empty
   * string. On success, the row of this campaign's type is removed and the success is logged.
   */
  private void onInviteConfirm(
      final Campaign campaign,
      EditText editText,
      final Activity activity,
      DialogInterface d,
      int which) {
    ApiClient.claimCampaign(campaign.type, accountId, editText.getText().toString(), new ToggleListener() {
      @Override
      public void onToggle(boolean success) {
        Banner.show(
            activity,
            Banner.Type.Failure,
            activity.getString(R.string.banner_title_default_failure),
            activity.getString(R.string.banner_message_apply_campaign));
        invokeLogShareEvent(ShareFragment.this, activity, campaign.type, "failure");
      }

      @Override
      public void onReset() {
        Banner.show(
            activity,
            Banner.Type.Success,
            activity.getString(R.string.banner_title_default_success),
            activity.getString(R.string.banner_message_success_apply_campaign));
        invokeRemoveAdapterItem(ShareFragment.this, campaign.type);
        invokeLogShareEvent(ShareFragment.this, activity, campaign.type, "success");
      }
    });
  }

  public static ItemAdapter getAdapter(ShareFragment instance) {
    return instance.adapter;
  }
}
