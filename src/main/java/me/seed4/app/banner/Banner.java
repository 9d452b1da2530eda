package me.seed4.app.banner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.seed4.app.R;
import unnamed.dq;
import unnamed.eq;

/**
 * Shows a one-off banner for an activity, built from layout_banner.
 */
public class Banner {

    public enum  Type {
        Success, Warning, Failure;
    }

    public static void dismissAll() {
        eq.a();
    }

    public static void show(Activity activity, Type type, String textTitle, String textMessage) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent, so layout parameters on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.layout_banner, null);
        LinearLayout linearLayout = view.findViewById(R.id.layout);
        ImageView imageView = view.findViewById(R.id.image_icon);
        TextView textTitleView = view.findViewById(R.id.text_title);
        TextView textMessageView = view.findViewById(R.id.text_message);

        // There is no default case. A Type value left out here keeps the layout's own background
        // and icon.
        switch (type) {
            case Success:
                linearLayout.setBackgroundResource(R.drawable.custom_banner_success);
                imageView.setImageResource(R.drawable.ic_check_white_24dp);
                break;
            case Failure:
                linearLayout.setBackgroundResource(R.drawable.custom_banner_failed);
                imageView.setImageResource(R.drawable.ic_failed_white_24dp);
                break;
            case Warning:
                linearLayout.setBackgroundResource(R.drawable.custom_banner_warning);
                imageView.setImageResource(R.drawable.ic_warning_white_24dp);
                break;
        }

        textTitleView.setText(textTitle);
        textMessageView.setText(textMessage);

        dq.b configBuilder = new dq.b();
        configBuilder.e(5000);
        eq banner = eq.x(activity, view);
        banner.z(configBuilder.d());
        view.setOnClickListener( v-> banner.n());
        banner.B();
    }

}
