/*
 * Static helpers that cast an untyped object to the platform PlaybackState or its CustomAction and
 * return one property, so callers can hold these objects as Object. Every method throws
 * ClassCastException when given another type, and NullPointerException on null.
 */
package unnamed;

import android.media.session.PlaybackState;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import java.util.List;

/**
 * Implementation of API calls specific to {@link android.os.Build.VERSION_CODES#LOLLIPOP} for
 * accessing {@link PlaybackState}.
 */
@RequiresApi(21)
public class PlaybackStateApi21 {

    public static long getActions2(Object stateObj) {
        return ((PlaybackState) stateObj).getActions();
    }

    public static List<Object> getCustomActions2(Object stateObj) {
        // The cast through List<?> retypes the returned list as List<Object> without copying it,
        // so its elements stay PlaybackState.CustomAction instances that CustomActionApi21 can
        // read.
        return (List<Object>) (List<?>) ((PlaybackState) stateObj).getCustomActions();
    }

    public static CharSequence getErrorMessage2(Object stateObj) {
        return ((PlaybackState) stateObj).getErrorMessage();
    }

    public static long getLastPositionUpdateTime2(Object stateObj) {
        return ((PlaybackState) stateObj).getLastPositionUpdateTime();
    }

    public static float getPlaybackSpeed2(Object stateObj) {
        return ((PlaybackState) stateObj).getPlaybackSpeed();
    }

    public static long getBufferedPosition2(Object stateObj) {
        return ((PlaybackState) stateObj).getBufferedPosition();
    }

    /**
     * Returns the raw int state code, to be compared against the PlaybackState STATE_ constants.
     */
    public static int getState2(Object stateObj) {
        return ((PlaybackState) stateObj).getState();
    }

    public static long getPosition2(Object stateObj) {
        return ((PlaybackState) stateObj).getPosition();
    }

    public static long getActiveQueueItemId2(Object stateObj) {
        return ((PlaybackState) stateObj).getActiveQueueItemId();
    }

    /**
     * Same cast-and-read pattern for a single custom action, such as an element of the
     * getCustomActions2 list.
     */
    public static final class CustomActionApi21 {

        public static String getAction2(Object caObj) {
            return ((PlaybackState.CustomAction) caObj).getAction();
        }

        public static CharSequence getName2(Object caObj) {
            return ((PlaybackState.CustomAction) caObj).getName();
        }

        public static int getIcon2(Object caObj) {
            return ((PlaybackState.CustomAction) caObj).getIcon();
        }

        public static Bundle getExtras2(Object caObj) {
            return ((PlaybackState.CustomAction) caObj).getExtras();
        }
    }
}
