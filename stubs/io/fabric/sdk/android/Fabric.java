// Stands in for Fabric, which no registry here serves.
package io.fabric.sdk.android;

import android.content.Context;

/** Starts no kit: nothing here talks to Twitter. */
public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
