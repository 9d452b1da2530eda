/*
 * Translates fixed string keys into Android drawable and string resource IDs, and each method
 * handles unknown keys in its own way.
 */
package unnamed;

import java.security.InvalidParameterException;

public class ResourceIdMapper {
    /**
     * Matching is exact and case-sensitive, and a null key throws NullPointerException from the
     * string switch.
     */
    public static int getIconResId(String url) {
        switch(url) {
            case "more":
                return R.drawable.ic_share_more_gray;
            case "follow":
                return R.drawable.ic_share_follow_gray;
            case "facebook":
                return R.drawable.ic_share_fb_gray;
            case "twitter":
                return R.drawable.ic_share_twitter_gray;
            case "appstore":
                return R.drawable.ic_share_appstore;
            // Unknown keys fall back to the placeholder drawable, and so does "shareWithFriend",
            // which has a label below but no icon here.
            default:
                return R.drawable.icon_placeholder;
        }
    }

    public static int getStringResId(String url) {
        switch (url) {
            case "more":
                return R.string.more;
            case "follow":
                return R.string.follow;
            case "facebook":
                return R.string.facebook;
            case "twitter":
                return R.string.twitter;
            case "shareWithFriend":
                return R.string.share_with_a_friend;
            case "appstore":
                return R.string.app_store;
            default:
                // Unlike the icon lookup, an unknown key is rejected here rather than given a
                // default.
                throw new InvalidParameterException();
        }
    }

    /**
     * Returns -1 as a not-found value for null or for any text outside the five presets, so
     * callers must check before using the result as a resource ID.
     */
    public static int getPresetTextResId(String text) {
        if(text == null) {
            return -1;
        }
        switch (text) {
            case "+1 day":
                return R.string._1_day;
            case "+1 week":
                return R.string._1_week;
            case "+1 month":
                return R.string._1_month;
            case "+3 months":
                return R.string._3_months;
            case "Say \"I like it!\"":
                return R.string.i_like_it;
            default:
                return -1;
        }
    }
}
