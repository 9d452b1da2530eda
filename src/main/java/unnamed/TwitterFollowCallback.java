/*
 * Receives the result of Twitter sign-in for the follow flow. On success it turns the session's
 * token and secret into a twitter4j access token, puts it on the shared client, and runs
 * FollowTask with that client. On failure it shows a rejection banner and logs a failed follow.
 */
package unnamed;

import android.app.Activity;

import com.twitter.sdk.android.core.TwitterException;

import me.seed4.app.banner.Banner;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class TwitterFollowCallback extends ObservableBase<TwitterSession> {

  public final ShareFragment shareFragment;
  public final Activity activity;

  public TwitterFollowCallback(ShareFragment shareFragment, Activity activity) {
    this.shareFragment = shareFragment;
    this.activity = activity;
  }

  @Override
  public void failure(TwitterException exception) {
    Banner.show(
        activity,
        Banner.Type.Failure,
        activity.getString(R.string.banner_title_default_failure),
        activity.getString(R.string.banner_message_reject_follow));

    ShareFragment.invokeLogShareEvent(shareFragment, activity, "twitterfollow", "failure");
  }

  @Override
  public void success(TwitterResult<TwitterSession> result) {
    TwitterSession session = result.session;
    TwitterAuthToken authToken = session.getAuthToken();

    // getSingleton gives one shared client, so the token set here stays on it for any other code
    // that uses the singleton.
    Twitter twitter = TwitterFactory.getSingleton();
    twitter.setOAuthAccessToken(new AccessToken(authToken.token, authToken.secret));

    // FollowTask makes the follow request in its background step and claims the campaign
    // afterwards on the UI thread.
    new FollowTask(this, twitter).execute();
  }
}
