/*
 * Button that styles itself with the theme's accent color while it is being constructed. It reads
 * the color through ThemeColors, then has a Styler attach to the button and apply that color
 * through applyAccent and applyAccentText.
 */
package com.digits.sdk.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import unnamed.Styler;
import unnamed.ThemeColors;

public class AccentButton extends Button {
    public AccentButton(Context context, AttributeSet attrs) {
        // Inflation from XML defaults to the platform buttonStyle attribute, so the standard
        // button style applies before the accent is added.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public AccentButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAccentStyle();
    }

    private void applyAccentStyle() {
        final int accentColor = ThemeColors.getAccentColor(getResources(), getContext().getTheme());
        final Styler styler = new Styler(getResources());
        styler.attach(this);
        styler.applyAccent(this, accentColor);
        styler.applyAccentText(this, accentColor);
    }
}
