// Stands in for AppRater (org.codechimp.apprater), which no registry here serves.
package org.codechimp.apprater;

import android.content.Context;
import android.net.Uri;

public abstract class Market {
    public abstract Uri getMarketURI(Context context);
}
