/*
 * Subclasses the SDK's AppEventsLogger to add a constructor that takes only a Context, and
 * overrides two logging methods that hand every argument unchanged to the superclass.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookEventLogger extends AppEventsLogger {
    public FacebookEventLogger(Context context) {
        // Passes the id looked up from the context as the first argument of the three-argument
        // constructor, with the other two arguments null.
        this(AppIdProvider.getApplicationId(context), null, null);
    }

    public FacebookEventLogger(String contextName, String applicationId, AccessSession accessSession) {
        super(contextName, applicationId, accessSession);
    }

    @Override
    public void p(String eventName, BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        super.p(eventName, purchaseAmount, currency, parameters);
    }

    @Override
    public void r(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        super.r(purchaseAmount, currency, parameters);
    }
}
