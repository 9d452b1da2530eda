/*
 * ImageView that tints its drawable with the theme's primary text color when it is constructed. If
 * the theme does not define that attribute, the dgts__default_logo_name color resource is used
 * instead.
 */
package com.digits.sdk.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.DigitsResources;

public class ColorPrimaryImageView extends ImageView {

    public ColorPrimaryImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPrimaryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyPrimaryTint(context);
    }

    private int getPrimaryColor(Context context) {
        // Reads the single attribute android.R.attr.textColorPrimary from the current theme, so
        // index 0 below refers to it.
        final TypedArray a = context.getTheme().obtainStyledAttributes(
            new int[]{android.R.attr.textColorPrimary});
        final int defaultColor = getResources().getColor(DigitsResources.ColorIds.dgts__default_logo_name);
        // Falls back to defaultColor when the theme leaves the attribute unset.
        final int result = a.getColor(0, defaultColor);
        // Recycled only after the color has been read, because the TypedArray cannot be used once
        // it is recycled.
        a.recycle();
        return result;
    }

    private void applyPrimaryTint(Context context) {
        setColorFilter(getPrimaryColor(context), PorterDuff.Mode.SRC_IN);
    }
}
