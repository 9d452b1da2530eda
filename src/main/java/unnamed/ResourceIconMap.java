/*
 * Adds ResourceEntries.entry44 under key 44 to the inherited entries map, after the ResourceMap
 * constructor has run.
 */
package unnamed;

import android.content.res.Resources;

public class ResourceIconMap extends ResourceMap {
    {
        entries.put(44, ResourceEntries.entry44);
    }
    public ResourceIconMap(Resources resources) {
        super(resources);
    }

}
