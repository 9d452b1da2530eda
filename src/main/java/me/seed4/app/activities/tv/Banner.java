/*
 * Shows a toast whose custom view carries an icon, a coloured background, a title and a
 * description. show inflates the TV banner layout and picks the background and icon for Success,
 * Failure or Warning. It then fills in both texts and shows the toast for the long duration at the
 * bottom-right corner.
 */
package me.seed4.app.activities.tv;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import me.seed4.app.R;

public class Banner {
    public enum Type {
        Success,
        Warning,
        Failure,
    };

    public static void show(final Activity activity, final Type t, final String title, final String desc) {
        // The layout is inflated without a parent because it becomes the toast's own view.
        View view = activity.getLayoutInflater().inflate(R.layout.tv_banner_layout, null);
        Toast toast = new Toast(activity);
        LinearLayout background = (LinearLayout) view.findViewById(R.id.bannerRoot);
        ImageView image = (ImageView) view.findViewById(R.id.bannerIcon);
        TextView titleView = (TextView) view.findViewById(R.id.bannerTitle);
        TextView descView = (TextView) view.findViewById(R.id.bannerDescription);

        switch(t) {
            case Success:
                background.setBackgroundResource(R.drawable.banner_background_success);
                image.setImageResource(R.drawable.ic_success);
                break;
            case Failure:
                background.setBackgroundResource(R.drawable.banner_background_failure);
                image.setImageResource(R.drawable.ic_error);
                break;
            case Warning:
                background.setBackgroundResource(R.drawable.banner_background_warning);
                image.setImageResource(R.drawable.ic_warning);
                break;
        }
        titleView.setText(title);
        descView.setText(desc);

        // The toast sits 15 pixels in from the bottom-right corner on each axis.
        toast.setGravity(Gravity.BOTTOM|Gravity.RIGHT, 15, 15);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }
}
