package me.seed4.app.activities.tv;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a colored toast with an icon, a title and a description. Each Type selects its own
 * background and icon.
 */
public class Banner {
    public enum Type {
        Success,
        Warning,
        Failure,
    };

    public static void show(final Activity activity, final Type t, final String title, final String desc) {
        // Inflated with no parent because the view becomes the toast's root.
        View view = activity.getLayoutInflater().inflate(2131493022, null);
        Toast toast = new Toast(activity);
        LinearLayout background = (LinearLayout) view.findViewById(2131296342);
        ImageView image = (ImageView) view.findViewById(2131296341);
        TextView titleView = (TextView) view.findViewById(2131296343);
        TextView descView = (TextView) view.findViewById(2131296340);

        switch(t) {
            case Success:
                background.setBackgroundResource(2131165277);
                image.setImageResource(2131165879);
                break;
            case Failure:
                background.setBackgroundResource(2131165276);
                image.setImageResource(2131165865);
                break;
            case Warning:
                background.setBackgroundResource(2131165278);
                image.setImageResource(2131165889);
                break;
        }
        titleView.setText(title);
        descView.setText(desc);

        // Pinned to the bottom-right corner, offset 15 pixels from each edge.
        toast.setGravity(Gravity.BOTTOM|Gravity.RIGHT, 15, 15);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }
}
