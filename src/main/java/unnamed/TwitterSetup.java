package unnamed;

import android.content.Context;

import twitter4j.TwitterFactory;

/**
 * Sets up the Twitter consumer credentials for the SDK kit and for the twitter4j library.
 */
public class TwitterSetup {

    /**
     * Sets the same consumer pair twice, once for the kit and once for the process-wide twitter4j
     * singleton; both copies must match.
     */
    public static void initialize(Context context) {
        // SDK kit
        TwitterCredentials authConfig = new TwitterCredentials(
                "YOUR_TWITTER_CONSUMER_KEY",
                "YOUR_TWITTER_CONSUMER_SECRET");
        KitInitializer.start(context,
                new AuthConfig(authConfig),
                new DefaultCallback());
        // twitter4j
        TwitterFactory.getSingleton().setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY",
                "YOUR_TWITTER_CONSUMER_SECRET");
    }
}
