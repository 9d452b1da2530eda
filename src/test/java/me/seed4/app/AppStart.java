package me.seed4.app;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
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
 * another (see AndroidStart.act: taps, typing, long presses, swipes, back, links), printing the screen after each.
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
