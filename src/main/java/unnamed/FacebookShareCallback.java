/*
 * Handles the server's answer to the "facebook" campaign claim. A failure reuses
 * FacebookLoginCallback.onError, so its banner and log match a failed post. A success shows a
 * confirmation, removes the facebook row from the share list and logs success.
 */
package unnamed;

import com.facebook.FacebookException;

import me.seed4.app.banner.Banner;

public class FacebookShareCallback extends ToggleListener {

  public final FacebookLoginCallback loginCallback;

  public FacebookShareCallback(FacebookLoginCallback loginCallback) {
    this.loginCallback = loginCallback;
  }

  @Override
  public void onToggle(boolean success) {
    loginCallback.onError(new FacebookException());
  }

  @Override
  public void onReset() {
    Banner.show(
        loginCallback.activity,
        Banner.Type.Success,
        loginCallback.activity.getString(R.string.banner_title_default_success),
        loginCallback.activity.getString(R.string.banner_message_success_facebook_claim));

    // The row is found by the same "facebook" type the claim was made under.
    ShareFragment.invokeRemoveAdapterItem(loginCallback.shareFragment, "facebook");
    ShareFragment.invokeLogShareEvent(
        loginCallback.shareFragment,
        loginCallback.activity,
        "facebookpost",
        "success");
  }
}
