// Stands in for FitButton (com.github.nikartm.button), which no registry here serves.
package com.github.nikartm.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** An icon, a divider and a text in a row; only the setters the app calls. */
public class FitButton extends LinearLayout {
    private final ImageView icon;
    private final ImageView divider;
    private final TextView text;

    public FitButton(Context context) {
        this(context, null);
    }

    /**
     * FitButton's own XML attributes, such as its text and icon, are ignored in this stub, unlike
     * the library, which reads them.
     */
    public FitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        divider = new ImageView(context);
        text = new TextView(context);
        addView(icon);
        addView(divider);
        addView(text);
    }

    public FitButton setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
        return this;
    }

    public FitButton setIconVisibility(int visibility) {
        icon.setVisibility(visibility);
        return this;
    }

    public FitButton setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
        return this;
    }

    public FitButton setText(String value) {
        text.setText(value);
        return this;
    }

    public FitButton setText(int resId) {
        text.setText(resId);
        return this;
    }

    public FitButton setTextVisibility(int visibility) {
        text.setVisibility(visibility);
        return this;
    }
}
