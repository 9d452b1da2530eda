/*
 * Holds fixed Graph API settings: the API version, host URLs built from the SDK's configured
 * domain, and groups of error codes.
 */
package unnamed;

import com.facebook.FacebookSdk;
import com.facebook.internal.Utility;

import java.util.Collection;

public final class GraphApiConfig {
    public static final String getVersion() {
        return "v3.2";
    }

    public static final String getMeUrl() {
        // The domain is read on each call, so a domain of facebook.com gives m.facebook.com.
        return String.format("m.%s", new Object[]{FacebookSdk.getFacebookDomain()});
    }

    public static final String getGraphUrl() {
        return String.format("https://graph.%s", new Object[]{FacebookSdk.getFacebookDomain()});
    }

    public static final String getGraphVideoUrl() {
        return String.format("https://graph-video.%s", new Object[]{FacebookSdk.getFacebookDomain()});
    }

    /**
     * Login error codes: a disabled service or a kill switch.
     */
    public static final Collection<String> loginErrorCodes = Utility.unmodifiableCollection(new String[]{"service_disabled", "AndroidAuthKillSwitchException"});
    /**
     * Error codes that mean the user denied access.
     */
    public static final Collection<String> deniedErrorCodes = Utility.unmodifiableCollection(new String[]{"access_denied", "OAuthAccessDeniedException"});
}
