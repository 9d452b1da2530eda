/*
 * A standard Button that, once built, hands itself to ThemeStyler to drop its elevation and take
 * an outlined background and a text color state list, all from the theme's fallback color.
 */
package com.digits.sdk.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import unnamed.ThemeStyler;
import unnamed.ThemeUtils;

public class InvertedAccentButton extends Button {

    public InvertedAccentButton(Context context) {
        this(context, null);
    }

    public InvertedAccentButton(Context context, AttributeSet attrs) {
        // Both shorter constructors funnel into the three-argument one, so applyTheme runs once
        // per instance; with no explicit style the platform buttonStyle default applies.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public InvertedAccentButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTheme();
    }

    public void applyTheme() {
        final int defaultColor = ThemeUtils.resolveFallbackColor(getResources(), getContext()
                .getTheme());
        final ThemeStyler helper = new ThemeStyler(getResources());
        helper.removeElevation(this);
        helper.setOutlinedBackground(this, defaultColor);
        helper.setTextColorStateList(this, defaultColor);
    }
}
