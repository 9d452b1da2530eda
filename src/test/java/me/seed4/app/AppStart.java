package me.seed4.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import me.seed4.stubs.api.ApiServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: runs the app as Android would (the Application from the manifest, then
 * the launcher activity) against the API server's replacement, and prints what the screen shows.
 * -Dtv=true starts the TV launcher on a television; -Dtaps="A;B" does what the user does, one token after
 * another (see AndroidStart.act: taps, typing, long presses, swipes, back, links, notifications, Wi-Fi, the tile,
 * push messages), printing the screen and the notifications shown after each.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ApiServer api = new ApiServer(0);
        api.start();
        System.setProperty("me.seed4.api.url", api.getBaseUrl());
        boolean tv = Boolean.getBoolean("tv");
        AndroidStart.boot(tv);
        Class<? extends Activity> launcher = tv
                ? me.seed4.app.activities.tv.MainActivity.class
                : me.seed4.app.activities.mobile.MainActivity.class;
        AndroidStart.launch(launcher);
        print("start");
        for (String tap : System.getProperty("taps", "").split(";")) {
            if (tap.isEmpty()) continue;
            int opened = AndroidStart.opened.size();
            if (!AndroidStart.act(tap)) {
                System.out.println("== no view shows \"" + tap + "\"");
                continue;
            }
            for (Intent intent : AndroidStart.opened.subList(opened, AndroidStart.opened.size())) {
                System.out.println("== opened in another app: " + intent + " " + intent.getExtras());
            }
            print("after \"" + tap + "\"");
        }
        api.stop();
    }

    private static void print(String when) {
        System.out.println("== screen " + when);
        lines(AndroidStart.top().getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            lines(dialog.getWindow().getDecorView(), "");
        }
        for (StatusBarNotification shown : AndroidStart.notifications()) {
            Notification notification = shown.getNotification();
            StringBuilder line = new StringBuilder("== notification: ").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" | ").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
                line.append(" [").append(notification.actions[i].title).append("]");
            }
            System.out.println(line);
        }
    }

    private static void lines(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) lines(group.getChildAt(i), indent + " ");
        }
    }
}
