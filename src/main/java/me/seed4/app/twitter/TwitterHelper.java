/*
 * Sets up Twitter access at startup by registering the Twitter and tweet-composer kits with Fabric
 * under one consumer key and secret pair.
 */
package me.seed4.app.twitter;

import android.content.Context;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

import twitter4j.TwitterFactory;

public class TwitterHelper {

    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    public static void init(Context context) {
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(context, new Twitter(authConfig), new TweetComposer());
        // twitter4j keeps its own configuration, so the same consumer credentials are also set on
        // its shared singleton.
        TwitterFactory.getSingleton().setOAuthConsumer(TWITTER_KEY, TWITTER_SECRET);

    }
}
