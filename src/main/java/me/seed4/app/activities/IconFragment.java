/*
 * Shows one status message with a matching image, chosen by a Type passed in through the fragment
 * arguments. newInstance stores the Type's text under the "icon" key. onCreate turns that text
 * back into a Type with fromString. onCreateView then inflates the layout and sets the message,
 * drawable and image size for that Type. The iconType field carries the choice from onCreate to
 * onCreateView, and it starts at EXPIRED, which is what shows when no arguments are set.
 */
package me.seed4.app.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.InvalidParameterException;

import me.seed4.app.R;

public class IconFragment extends Fragment {

	/**
	 * Starts as EXPIRED so a fragment created without arguments still shows the expired status.
	 */
	private Type iconType = Type.EXPIRED;

	/**
	 * The choice goes into the arguments Bundle so that onCreate can read it back, including after
	 * the framework re-creates the fragment. The Type is stored as its text, so NOT_CONFIRMED is
	 * stored as "NOT_CONFIRMED".
	 */
	public static IconFragment newInstance(Type icon) {
		IconFragment fragment = new IconFragment();

		Bundle args = new Bundle();
		args.putString("icon", icon.toString());
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// fromString raises InvalidParameterException for any text that matches no Type, null
			// included, so the "icon" key must hold a value written by newInstance.
			Type icon = Type.fromString(getArguments().getString("icon"));
			if (icon != null) {
				iconType = icon;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_icon, container, false);

		TextView message = (TextView) view.findViewById(R.id.message);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);

		if (iconType != null) {
			switch (iconType) {
				case EXPIRED:
					message.setText(R.string.status_expired);
					icon.setImageResource(R.drawable.flag2);
					// The image's layout params are cast to LinearLayout params, so the icon in
					// fragment_icon must sit inside a LinearLayout. Each case swaps in its own
					// width and height dimensions, and the int cast truncates them to whole
					// pixels.
					LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) icon
							.getLayoutParams();
					params1.height = (int) getResources().getDimension(R.dimen.status_flag_height);
					params1.width = (int) getResources().getDimension(R.dimen.status_flag_width);
					icon.setLayoutParams(params1);
					break;
				case SUPPORT:
					message.setText(R.string.status_support);
					icon.setImageResource(R.drawable.support);
					LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) icon
							.getLayoutParams();
					params2.height = (int) getResources().getDimension(
							R.dimen.status_support_height);
					params2.width = (int) getResources().getDimension(
							R.dimen.status_support_width);
					icon.setLayoutParams(params2);
					break;
				case SETUP:
					message.setText(R.string.status_setup);
					icon.setImageResource(R.drawable.setup);
					LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) icon
							.getLayoutParams();
					params3.height = (int) getResources().getDimension(R.dimen.status_setup_height);
					params3.width = (int) getResources().getDimension(R.dimen.status_setup_width);
					icon.setLayoutParams(params3);
					break;
				case SHARE:
					// SHARE shows the status_value string rather than a share-named string.
					message.setText(R.string.status_value);
					icon.setImageResource(R.drawable.share);
					LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) icon
							.getLayoutParams();
					params4.height = (int) getResources().getDimension(R.dimen.status_share_height);
					params4.width = (int) getResources().getDimension(R.dimen.status_share_width);
					icon.setLayoutParams(params4);
					break;
				case NOT_CONFIRMED:
					message.setText(R.string.status_unconfirmed);
					icon.setImageResource(R.drawable.paper_plane);
					LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) icon
							.getLayoutParams();
					params5.height = (int) getResources().getDimension(
							R.dimen.status_unconfirmed_height);
					params5.width = (int) getResources().getDimension(
							R.dimen.status_unconfirmed_width);
					icon.setLayoutParams(params5);
					break;
				case NETWORKS:
					message.setText(R.string.status_scanning);
					icon.setImageResource(R.drawable.network);
					LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) icon
							.getLayoutParams();
					params6.height = (int) getResources().getDimension(
							R.dimen.status_network_height);
					params6.width = (int) getResources().getDimension(
							R.dimen.status_network_width);
					icon.setLayoutParams(params6);
					break;
			}
		}

		return view;
	}

	/**
	 * Each constant carries its own text. toString returns that text and fromString maps it back,
	 * so the text is what travels through the Bundle.
	 */
	public enum Type {
		EXPIRED("EXPIRED"), SUPPORT("SUPPORT"), SETUP("SETUP"), SHARE("SHARE"), NOT_CONFIRMED(
				"NOT_CONFIRMED"), NETWORKS("NETWORKS");

		private final String name;

		Type(String name) {
			this.name = name;
		}

		/**
		 * Compares the input against each constant's text in turn, and a match must be exact and
		 * case-sensitive. For example, "SETUP" gives SETUP, but "setup" falls through to the
		 * exception.
		 */
		public static Type fromString(String text) {
			if (EXPIRED.toString().equals(text)) {
				return EXPIRED;
			} else if (SUPPORT.toString().equals(text)) {
				return SUPPORT;
			} else if (SETUP.toString().equals(text)) {
				return SETUP;
			} else if (SHARE.toString().equals(text)) {
				return SHARE;
			} else if (NOT_CONFIRMED.toString().equals(text)) {
				return NOT_CONFIRMED;
			} else if (NETWORKS.toString().equals(text)) {
				return NETWORKS;
			}
			throw new InvalidParameterException();
		}

		@Override
		public String toString() {
			return this.name;
		}
	}
}
