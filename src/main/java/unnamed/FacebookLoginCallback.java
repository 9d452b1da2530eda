/*
 * Receives the outcome of the Facebook share dialog for the share screen. A successful post claims
 * the "facebook" campaign for the current account, and FacebookShareCallback handles the claim's
 * answer. A cancel is logged as a share event. An error shows a failure banner and is logged.
 */
package unnamed;

import android.app.Activity;

import com.facebook.FacebookException;

import me.seed4.app.banner.Banner;

public class FacebookLoginCallback implements FacebookCallback<TextValue> {

  public final ShareFragment shareFragment;
  public final Activity activity;

  public FacebookLoginCallback(ShareFragment shareFragment, Activity activity) {
    this.shareFragment = shareFragment;
    this.activity = activity;
  }

  @Override
  public void onSuccess(TextValue loginResult) {
    // The account id is read at the moment the post succeeds, from the value ShareFragment set in
    // onActivityCreated.
    ApiClient.claimCampaign(
        "facebook",
        ShareFragment.getAccountId(shareFragment),
        "",
        new FacebookShareCallback(this));
  }

  @Override
  public void onCancel() {
    ShareFragment.invokeLogShareEvent(shareFragment, activity, "facebookpost", "cancel");
  }

  @Override
  public void onError(FacebookException exception) {
    // FacebookShareCallback also calls this when the claim fails, so a rejected claim and a failed
    // post look the same to the user and in the logs.
    Banner.show(
        activity,
        Banner.Type.Failure,
        activity.getString(R.string.banner_title_default_failure),
        activity.getString(R.string.banner_message_reject_facebook_post));

    ShareFragment.invokeLogShareEvent(shareFragment, activity, "facebookpost", "failure");
  }
}
