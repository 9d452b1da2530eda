/*
 * Static helpers that cast untyped objects to the platform MediaDescription or its Builder and
 * read or set the media URI, requiring API 23.
 */
package unnamed;

import android.media.MediaDescription;
import android.net.Uri;

import androidx.annotation.RequiresApi;

@RequiresApi(23)
public class MediaDescriptionApi23 {
  public static Uri getMediaUri2(Object descriptionObj) {
    return ((MediaDescription) descriptionObj).getMediaUri();
  }

  public static class MediaDescriptionBuilderApi23 {
    public static void setMediaUri2(Object builderObj, Uri mediaUri) {
      ((MediaDescription.Builder) builderObj).setMediaUri(mediaUri);
    }
  }
}
