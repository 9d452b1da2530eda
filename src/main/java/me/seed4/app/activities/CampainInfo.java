/*
 * Maps campaign names to drawable and string resource IDs, and offer labels to string resource
 * IDs, through three static switch lookups that share no state and differ only in how they treat
 * an unrecognised value.
 */
package me.seed4.app.activities;

import java.security.InvalidParameterException;

import me.seed4.app.R;

public class CampainInfo {
    /**
     * An unknown name falls back to a generic campaign icon, but a null name throws
     * NullPointerException, as any switch on a null String does.
     */
    public static int iconByName(String name) {
        switch (name) {
            case "facebook":
                return R.drawable.facebook;
            case "twitter":
                return R.drawable.twitter;
            case "follow":
                return R.drawable.follow;
            case "appstore":
                return R.drawable.review;
            case "more":
                return R.drawable.more;
            default:
                return R.drawable.campaign_unknown;
        }
    }

    public static int titleByName(String name) {
        switch (name) {
            case "facebook":
                return R.string.share_facebook;
            case "twitter":
                return R.string.share_twitter;
            case "follow":
                return R.string.share_follow;
            case "appstore":
                return R.string.share_review;
            case "more":
                return R.string.share_more;
            default:
                // Unlike iconByName, an unknown name throws here, so callers must pass one of the
                // five listed names.
                throw new InvalidParameterException();
        }
    }

    public static int offerByOffer(String offer) {
        // Null is screened first because switching on it would throw; both null and unmatched
        // offers yield -1, which callers must check before using it as a resource ID.
        if (offer == null)
            return -1;
        switch (offer) {
            case "+1 day":
                return R.string.share_plus_1_day;
            case "+1 week":
                return R.string.share_plus_1_week;
            case "+1 month":
                return R.string.share_plus_1_month;
            case "+3 months":
                return R.string.share_plus_3_months;
            // Matching is exact, including the escaped quotes and the exclamation mark.
            case "Say \"I like it!\"":
                return R.string.share_i_like_it;
            default:
                return -1;
        }
    }
}
