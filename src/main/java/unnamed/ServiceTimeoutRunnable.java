/*
 * Runs when an intent takes too long: it logs a warning naming the intent's action and then
 * finishes the service.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

public final class ServiceTimeoutRunnable implements Runnable {
    public final EnhancedIntentService service;
    public final Intent intent;

    public ServiceTimeoutRunnable(EnhancedIntentService enhancedIntentService, Intent intent) {
        this.service = enhancedIntentService;
        this.intent = intent;
    }

    @Override
    public final void run() {
        EnhancedIntentService enhancedIntentService = this.service;
        Intent intent = this.intent;
        String action = intent.getAction();
        // Sized for the fixed text plus the action. A null action is written as "null".
        StringBuilder stringBuilder = new StringBuilder(61 + String.valueOf(action).length());
        stringBuilder.append("Service took too long to process intent: ");
        stringBuilder.append(action);
        stringBuilder.append(" App may get closed.");
        Log.w("EnhancedIntentService", stringBuilder.toString());
        // Finishing comes after the warning, so the log shows which action timed out.
        enhancedIntentService.finish();
    }
}
