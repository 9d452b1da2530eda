package me.seed4.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import me.seed4.stubs.api.ApiServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: runs the app as Android would (the Application from the manifest, then
 * the launcher activity) against the API server's replacement, and prints what the screen shows.
 * -Dtv=true starts the TV launcher on a television; -Dtaps="A;B" taps the views showing text A, then B
 * (or with that id name), printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ApiServer api = new ApiServer(0);
        api.start();
        System.setProperty("me.seed4.api.url", api.getBaseUrl());
        AndroidStart.providers();
        AndroidStart.services(me.seed4.service.notification.Service.class, me.seed4.service.vpn.OpenVpnService.class);
        boolean tv = Boolean.getBoolean("tv");
        if (tv) RuntimeEnvironment.setQualifiers("+television");
        Class<? extends Activity> launcher = tv
                ? me.seed4.app.activities.tv.MainActivity.class
                : me.seed4.app.activities.mobile.MainActivity.class;
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        AndroidStart.settle();
        print(activity, "start");
        for (String tap : System.getProperty("taps", "").split(";")) {
            if (tap.isEmpty()) continue;
            if (AndroidStart.tap(activity, tap) == null) {
                System.out.println("== no view shows \"" + tap + "\"");
                continue;
            }
            print(activity, "after tapping \"" + tap + "\"");
        }
        api.stop();
    }

    private static void print(Activity activity, String when) {
        System.out.println("== screen " + when);
        lines(activity.getWindow().getDecorView(), "");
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
