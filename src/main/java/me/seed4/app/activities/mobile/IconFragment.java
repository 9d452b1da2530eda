/*
 * Shows a titled icon card whose title, image and image size are chosen by a Type. newInstance
 * stores the type's string under "icon", onCreate turns it back into a Type, and onCreateView
 * inflates the layout and applies that type's string, drawable and dimension resources to the
 * title and image views.
 */
package me.seed4.app.activities.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import me.seed4.app.R;

import java.security.InvalidParameterException;

public class IconFragment extends Fragment {

    /**
     * Each constant's string equals its own name, and that string is what the arguments bundle
     * carries between newInstance and onCreate.
     */
    public enum Type {
        EXPIRED("EXPIRED"), SUPPORT("SUPPORT"), SETUP("SETUP"), SHARE("SHARE"), NOT_CONFIRMED("NOT_CONFIRMED"), NETWORKS("NETWORKS");

        private final String name;

        Type(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Compares the input with each constant's string in turn, case sensitively, and throws
         * InvalidParameterException for any other value, including null, instead of falling back
         * to a default.
         */
        public static Type fromString(String str) {
            if (Type.EXPIRED.toString().equals(str)) {
                return Type.EXPIRED;
            }

            if (Type.SUPPORT.toString().equals(str)) {
                return Type.SUPPORT;
            }

            if (Type.SETUP.toString().equals(str)) {
                return Type.SETUP;
            }

            if (Type.SHARE.toString().equals(str)) {
                return Type.SHARE;
            }

            if (Type.NOT_CONFIRMED.toString().equals(str)) {
                return Type.NOT_CONFIRMED;
            }

            if (Type.NETWORKS.toString().equals(str)) {
                return Type.NETWORKS;
            }

            throw new InvalidParameterException();
        }
    }

    /**
     * Kept when the fragment has no arguments at all, so such a fragment shows the expired card.
     */
    public Type iconType = Type.EXPIRED;

    /**
     * Only the type's string goes into the bundle, so a fragment the system rebuilds from its
     * arguments gets the same card.
     */
    public static IconFragment newInstance(Type iconType) {
        IconFragment fragment = new IconFragment();

        Bundle args = new Bundle();
        args.putString("icon", iconType.toString());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A bundle without the "icon" key hands null to fromString, which then throws.
        if (getArguments() != null) {
            String icon = getArguments().getString("icon");
            Type iconType = Type.fromString(icon);
            if (iconType != null) {
                this.iconType = iconType;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragment = inflater.inflate(R.layout.fragment_icon, container, false);

        TextView titleView = fragment.findViewById(R.id.title);
        ImageView iconView = fragment.findViewById(R.id.icon);

        if (iconType != null) {
            // Each case sets the title, sets the drawable, then overwrites the image view's width
            // and height with that case's own dimension resources. The cast assumes the image
            // view's layout params are LinearLayout params; any other kind throws
            // ClassCastException.
            switch (iconType) {
                case EXPIRED:
                    titleView.setText(R.string.icon_expired_title);

                    iconView.setImageResource(R.drawable.expired);

                    // getDimension returns pixels as a float and the int cast truncates, so 47.9
                    // becomes 47 pixels.
                    LinearLayout.LayoutParams loadingLayout = (LinearLayout.LayoutParams) iconView.getLayoutParams();

                    loadingLayout.width = (int) getResources().getDimension(R.dimen.s4_main_expire_icon_width);
                    loadingLayout.height = (int) getResources().getDimension(R.dimen.s4_main_expire_icon_height);
                    // Setting the params back is what makes the view lay itself out again with the
                    // new size.
                    iconView.setLayoutParams(loadingLayout);

                    break;
                case SUPPORT:
                    titleView.setText(R.string.main_support_button);

                    iconView.setImageResource(R.drawable.ic_outline_contact_support_24);

                    LinearLayout.LayoutParams supportLayout = (LinearLayout.LayoutParams) iconView.getLayoutParams();

                    supportLayout.width = (int) getResources().getDimension(R.dimen.s4_main_support_icon_width);
                    supportLayout.height = (int) getResources().getDimension(R.dimen.s4_main_support_icon_height);
                    iconView.setLayoutParams(supportLayout);

                    break;
                case SETUP:
                    titleView.setText(R.string.main_setup_button);

                    iconView.setImageResource(R.drawable.ic_outline_account_circle_24);

                    LinearLayout.LayoutParams firstDistanceLayout = (LinearLayout.LayoutParams) iconView.getLayoutParams();

                    firstDistanceLayout.width = (int) getResources().getDimension(R.dimen.s4_main_setup_icon_width);
                    firstDistanceLayout.height = (int) getResources().getDimension(R.dimen.s4_main_setup_icon_height);
                    iconView.setLayoutParams(firstDistanceLayout);

                    break;
                case SHARE:
                    titleView.setText(R.string.main_share_button);

                    iconView.setImageResource(R.drawable.ic_outline_share_24);

                    LinearLayout.LayoutParams npShareLayout = (LinearLayout.LayoutParams) iconView.getLayoutParams();

                    npShareLayout.width = (int) getResources().getDimension(R.dimen.s4_main_share_icon_width);
                    npShareLayout.height = (int) getResources().getDimension(R.dimen.s4_main_share_icon_height);
                    iconView.setLayoutParams(npShareLayout);

                    break;
                case NOT_CONFIRMED:
                    titleView.setText(R.string.icon_not_confirmed_title);

                    iconView.setImageResource(R.drawable.not_confirmed);

                    LinearLayout.LayoutParams confirmation = (LinearLayout.LayoutParams) iconView.getLayoutParams();

                    confirmation.width = (int) getResources().getDimension(R.dimen.s4_main_not_confirmed_icon_width);
                    confirmation.height = (int) getResources().getDimension(R.dimen.s4_main_not_confirmed_icon_height);
                    iconView.setLayoutParams(confirmation);

                    break;
                case NETWORKS:
                    titleView.setText(R.string.main_networks_button);

                    iconView.setImageResource(R.drawable.network_icon);

                    LinearLayout.LayoutParams networks = (LinearLayout.LayoutParams) iconView.getLayoutParams();

                    networks.width = (int) getResources().getDimension(R.dimen.s4_main_networks_icon_width);
                    networks.height = (int) getResources().getDimension(R.dimen.s4_main_networks_icon_height);
                    iconView.setLayoutParams(networks);

                    break;
                default:
                    break;
            }
        }

        return fragment;
    }
}
