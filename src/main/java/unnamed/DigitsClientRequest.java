/*
 * Turns a user result from the base request into an API client. fetchApiClient runs execute with
 * an adapter callback that passes failures through unchanged and, on success, builds a client from
 * the result data through the factory.
 */
package unnamed;

import com.digits.sdk.android.DigitsApiClient;
import com.twitter.sdk.android.core.TwitterException;

public class DigitsClientRequest extends BaseRequest {
    public final ClientFactory apiClientFactory;

    public DigitsClientRequest(ClientFactory apiClientFactory, RequestConfig config) {
        super(config);
        this.apiClientFactory = apiClientFactory;
    }

    public synchronized boolean fetchApiClient(final ObservableBase<DigitsApiClient> callback) {
        return this.execute(new ObservableBase<DigitsUser>() {
            @Override
            public void failure(TwitterException e) {
                callback.failure(e);
            }

            @Override
            public void success(TwitterResult<DigitsUser> result) {
                // The wrapped result carries only the created client, with null as its second
                // argument.
                callback.success(new TwitterResult<>(apiClientFactory.create(result.data), null));
            }
        });
    }
}
