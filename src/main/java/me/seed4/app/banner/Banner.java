/*
 * Builds and shows a Crouton banner over an activity: show inflates banner_layout, picks the root
 * background and icon by Type, fills in the title and message, then displays the banner for 5000
 * ms and hides it early on a tap. dismissAll cancels every Crouton through the library.
 */
package me.seed4.app.banner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import me.seed4.app.R;

/**
 * Shows a one-off banner (a Crouton) for an activity, built from banner_layout.
 */
public class Banner {

    /**
     * Each constant picks a background drawable and an icon in show. Because the switch has no
     * default, a constant without a case keeps the layout's own background and icon.
     */
    public enum  Type {
        Success, Warning, Failure;
    }

    public static void dismissAll() {
        Crouton.cancelAllCroutons();
    }

    public static void show(Activity activity, Type type, String textTitle, String textMessage) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.banner_layout, null);
        LinearLayout linearLayout = view.findViewById(R.id.bannerRoot);
        ImageView imageView = view.findViewById(R.id.bannerIcon);
        TextView textTitleView = view.findViewById(R.id.bannerTitle);
        TextView textMessageView = view.findViewById(R.id.bannerDescription);

        switch (type) {
            case Success:
                linearLayout.setBackgroundResource(R.drawable.banner_background_success);
                imageView.setImageResource(me.seed4.common_resources.R.drawable.banner_success);
                break;
            case Failure:
                linearLayout.setBackgroundResource(R.drawable.banner_background_failure);
                imageView.setImageResource(R.drawable.banner_failure);
                break;
            case Warning:
                linearLayout.setBackgroundResource(R.drawable.banner_background_warning);
                imageView.setImageResource(R.drawable.banner_alert);
                break;
        }

        textTitleView.setText(textTitle);
        textMessageView.setText(textMessage);

        Configuration.Builder configBuilder = new Configuration.Builder();
        // The duration is in milliseconds, so the banner stays for five seconds unless it is
        // tapped.
        configBuilder.setDuration(5000);
        Crouton banner = Crouton.make(activity, view);
        banner.setConfiguration(configBuilder.build());
        // The lambda captures this Crouton, so a tap anywhere on the view hides only this banner,
        // before its duration ends.
        view.setOnClickListener( v-> banner.hide());
        banner.show();
    }

}
