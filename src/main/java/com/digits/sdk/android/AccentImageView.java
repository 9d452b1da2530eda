/*
 * ImageView that tints its drawable with the theme accent color as soon as it is constructed.
 */
package com.digits.sdk.android;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.ThemeColors;

public class AccentImageView extends ImageView {
    public AccentImageView(Context context, AttributeSet attrs) {
        // A default style attribute of 0 means no theme default style is applied.
        this(context, attrs, 0);
    }

    public AccentImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyThemeTint(context);
    }

    private void applyThemeTint(Context context) {
        // SRC_IN keeps the drawable's alpha shape and replaces its colors with the accent color.
        setColorFilter(
                ThemeColors.getAccentColor(getResources(), context.getTheme()),
                PorterDuff.Mode.SRC_IN);
    }
}
