/*
 * Casts an untyped object to a PlaybackState and returns its extras; any other object throws
 * ClassCastException.
 */
package unnamed;

import android.media.session.PlaybackState;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

@RequiresApi(22)
public class PlaybackStateHelper {


    public static Bundle getExtras3(Object playbackStateObject) {
        PlaybackState playbackState = (PlaybackState) playbackStateObject;
        return playbackState.getExtras();
    }
}
