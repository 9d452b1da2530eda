/*
 * Adapts platform MediaBrowser subscription events on API 26 and above to a SubscriptionCallback.
 * wrap puts the callback inside a SubscriptionCallbackAdapter. Each of the adapter's overrides
 * passes the event's options Bundle to MediaSessionCompat.a and then forwards the event to the
 * callback.
 */
package unnamed;

import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;

@RequiresApi(26)
public class MediaBrowserCallbacks {

    /**
     * The listener side of the adapter. Children arrive untyped as List<?>, so implementations
     * must cast the items themselves.
     */
    public interface SubscriptionCallback extends MediaBrowserCallbacksBase.SubscriptionHandler {
        void notifyChildrenLoaded(@NonNull String parentId, List<?> children, @NonNull Bundle options);

        void notifyError(@NonNull String parentId, @NonNull Bundle options);
    }

    public static class SubscriptionCallbackAdapter<T extends SubscriptionCallback>
            extends MediaBrowserCallbacksBase.SubscriptionCallbackProxy<T> {

        public SubscriptionCallbackAdapter(T callback) { super(callback); }

        /**
         * The platform MediaItem list is handed over as is, without conversion.
         * MediaSessionCompat.a is called on options before forwarding.
         */
        @Override
        public void onChildrenLoaded(
                @NonNull String parentId, List<MediaBrowser.MediaItem> children, @NonNull Bundle options) {
            MediaSessionCompat.a(options);
            ((SubscriptionCallback) callback).notifyChildrenLoaded(parentId, children, options);
        }

        @Override
        public void onError(@NonNull String parentId, @NonNull Bundle options) {
            MediaSessionCompat.a(options);
            ((SubscriptionCallback) callback).notifyError(parentId, options);
        }
    }

    /**
     * Returns the adapter typed as Object, so a caller has to cast it back to use it as a
     * subscription callback.
     */
    public static Object wrap(SubscriptionCallback callback) {
        return new SubscriptionCallbackAdapter<>(callback);
    }
}
