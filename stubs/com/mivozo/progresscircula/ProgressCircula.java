// Stands in for ProgressCircula (com.mivozo.progresscircula), which no registry here serves.
package com.mivozo.progresscircula;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A blank view; the app only shows and hides it. */
public class ProgressCircula extends View {
    public ProgressCircula(Context context) {
        super(context);
    }

    public ProgressCircula(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
