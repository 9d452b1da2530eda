/*
 * Starts the login activity named by an ActivityRouter and passes a ResultReceiver to it so
 * results can come back. launch puts the receiver in the intent extras under "receiver". sendError
 * replies at once with code 400 and the exception's localized message under "login_error".
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

public class ActivityLauncher implements LoginLauncher {
    public final ActivityRouter config;

    public ActivityLauncher() {
        this(AuthManager.getInstance().getActivityRouter());
    }

    public ActivityLauncher(ActivityRouter config) {
        this.config = config;
    }

    @Override
    public void sendError(ResultReceiver result, Exception e) {
        Bundle extras = new Bundle();
        extras.putString("login_error", e.getLocalizedMessage());
        result.send(400, extras);
    }

    @Override
    public void launch(Activity context, ResultReceiver result) {
        Intent intent = new Intent(context, this.config.getLoginActivityClass());
        Bundle extras = new Bundle();
        extras.putParcelable("receiver", result);
        intent.putExtras(extras);
        intent.setFlags(this.getIntentFlags());
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public int getIntentFlags() {
        // Both branches start a new task. From Honeycomb on, the existing task is cleared; before
        // that, only activities above the target are cleared.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                : Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
    }
}
