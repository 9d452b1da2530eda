/*
 * A TextView whose text color is set in every constructor to the theme's link color, with a
 * fallback color used when the theme does not resolve textColorLink.
 */
package com.digits.sdk.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import unnamed.ThemeUtils;

public class LinkTextView extends TextView {

    public LinkTextView(Context context) {
        super(context);
        // Runs after the superclass constructor, so it overrides any text color that XML or a
        // style set.
        applyLinkColor(context);
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLinkColor(context);
    }

    public LinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyLinkColor(context);
    }

    /**
     * When the attribute resolves, its raw data field is returned as the color; when
     * resolveAttribute gives null, the ThemeUtils fallback color for the same theme is used
     * instead.
     */
    public final int getLinkColor(Context context) {
        final TypedValue typedValue = ThemeUtils.resolveAttribute(context.getTheme(),
                android.R.attr.textColorLink);
        int linkColor;
        if (typedValue == null) {
            linkColor = ThemeUtils.resolveFallbackColor(context.getResources(),
                    context.getTheme());
        } else {
            linkColor = typedValue.data;
        }
        return linkColor;
    }

    public final void applyLinkColor(Context context) {
        setTextColor(getLinkColor(context));
    }
}
