package unnamed;

import java.util.Collection;

public final class GraphApiConfig {
    public static final String getVersion() {
        return "v3.2";
    }

    public static final String getMeUrl() {
        return String.format("m.%s", new Object[]{SdkConfig.getDomain()});
    }

    public static final String getGraphUrl() {
        return String.format("https://graph.%s", new Object[]{SdkConfig.getDomain()});
    }

    public static final String getGraphVideoUrl() {
        return String.format("https://graph-video.%s", new Object[]{SdkConfig.getDomain()});
    }

    public static final Collection<String> loginErrorCodes = AppIdProvider.collectionOf(new String[]{"service_disabled", "AndroidAuthKillSwitchException"});
    public static final Collection<String> deniedErrorCodes = AppIdProvider.collectionOf(new String[]{"access_denied", "OAuthAccessDeniedException"});
}
