/*
 * Builds an ApiRequest fixed to the POST method, passing every other argument through unchanged.
 */
package unnamed;

import io.fabric.sdk.android.services.network.HttpMethod;

public class PostRequest extends ApiRequest {
    public PostRequest(NetworkContext ctx, String baseUrl, String path, RequestPayload payload) {
        super(ctx, baseUrl, path, payload, HttpMethod.POST);
    }
}
