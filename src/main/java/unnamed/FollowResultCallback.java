/*
 * Handles the server's answer to claiming the "follow" campaign after a Twitter follow has
 * succeeded. It reaches the activity and fragment through the FollowTask and its
 * TwitterFollowCallback. onToggle shows a rejection banner and logs a failed follow. onReset shows
 * a confirmation, removes the follow row from the share list and logs success.
 */
package unnamed;

import me.seed4.app.banner.Banner;

public class FollowResultCallback extends ToggleListener {

  public final FollowTask followTask;

  public FollowResultCallback(FollowTask followTask) {
    this.followTask = followTask;
  }

  @Override
  public void onToggle(boolean success) {
    Banner.show(
        followTask.followCallback.activity,
        Banner.Type.Failure,
        followTask.followCallback.activity.getString(R.string.banner_title_default_failure),
        followTask.followCallback.activity.getString(R.string.banner_message_reject_follow));

    ShareFragment.invokeLogShareEvent(
        followTask.followCallback.shareFragment,
        followTask.followCallback.activity,
        "twitterfollow",
        "failure");
  }

  @Override
  public void onReset() {
    Banner.show(
        followTask.followCallback.activity,
        Banner.Type.Success,
        followTask.followCallback.activity.getString(R.string.banner_title_default_success),
        followTask.followCallback.activity.getString(R.string.banner_message_success_follow_claim));

    // The row is looked up by "follow", the same type FollowTask used when it claimed the
    // campaign.
    ShareFragment.invokeRemoveAdapterItem(followTask.followCallback.shareFragment, "follow");
    ShareFragment.invokeLogShareEvent(
        followTask.followCallback.shareFragment,
        followTask.followCallback.activity,
        "twitterfollow",
        "success");
  }
}
