// Stands in for AppRater (org.codechimp.apprater), which no registry here serves.
package org.codechimp.apprater;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/** Never prompts on launch; rateNow opens the store page of the chosen market. */
public class AppRater {
    private static Market market = new GoogleMarket();

    public static void setMarket(Market market) {
        AppRater.market = market;
    }

    public static void app_launched(Context context, int daysUntilPrompt, int launchesUntilPrompt,
                                    int daysForRemind, int launchesForRemind) {
    }

    public static void rateNow(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, market.getMarketURI(context)));
        } catch (ActivityNotFoundException ignored) {
            // No store app to open.
        }
    }
}
