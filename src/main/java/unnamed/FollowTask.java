/*
 * Follows a fixed Twitter account with an already authorized twitter4j client off the main thread.
 * Afterwards, on the UI thread, it claims the "follow" campaign, and FollowResultCallback reports
 * the claim. A failed follow skips the claim and reports failure directly.
 */
package unnamed;

import android.os.AsyncTask;

import me.seed4.app.banner.Banner;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class FollowTask extends AsyncTask<Object, Integer, Boolean> {

  public final Twitter twitter;
  public final TwitterFollowCallback followCallback;

  public FollowTask(TwitterFollowCallback followCallback, Twitter twitter) {
    this.followCallback = followCallback;
    this.twitter = twitter;
  }

  @Override
  public Boolean doInBackground(Object[] params) {
    try {
      twitter.createFriendship("exampleapp");
      return true;
    } catch (TwitterException ignored) {
    }
    return false;
  }

  @Override
  public void onPostExecute(Boolean result) {
    if (result) {
      ApiClient.claimCampaign(
          "follow",
          ShareFragment.getAccountId(followCallback.shareFragment),
          "",
          new FollowResultCallback(this));
    } else {
      Banner.show(
          followCallback.activity,
          Banner.Type.Failure,
          followCallback.activity.getString(R.string.banner_title_default_failure),
          followCallback.activity.getString(R.string.banner_message_reject_follow));

      ShareFragment.invokeLogShareEvent(
          followCallback.shareFragment,
          followCallback.activity,
          "twitterfollow",
          "failure");
    }
  }
}
