/*
 * Contract for building request parameters from OAuth credentials, method, URI and existing
 * params.
 */
package unnamed;

import java.util.Map;

public interface RequestParamsProvider {
    Map<String, String> buildParams(OAuthCredentials credentials, String method, String uri, Map<String, String> params);
}
