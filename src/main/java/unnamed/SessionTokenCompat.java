/*
 * Works with framework MediaSession types through plain Object parameters, checking or casting at
 * each call; the class is annotated for API level 21 and up.
 */
package unnamed;

import android.media.session.MediaSession;

import androidx.annotation.RequiresApi;

@RequiresApi(21)
public class SessionTokenCompat {

    /**
     * Returns the same object when it is a MediaSession.Token; anything else, including null,
     * throws IllegalArgumentException.
     */
    public static Object requireToken(Object token) {
        if (token instanceof MediaSession.Token) {
            return token;
        } else {
            throw new IllegalArgumentException("token is not a valid MediaSession.Token object");
        }
    }

    public static class QueueItemCompat {
        public static Object getDescription2(Object queueItem) {
            // Any object other than a MediaSession.QueueItem makes this cast throw
            // ClassCastException, here and in getQueueId2.
            MediaSession.QueueItem qi = (MediaSession.QueueItem) queueItem;
            return qi.getDescription();
        }

        public static long getQueueId2(Object queueItem) {
            MediaSession.QueueItem qi = (MediaSession.QueueItem) queueItem;
            return qi.getQueueId();
        }
    }
}
