// Stands in for Toggle (com.github.angads25.toggle), which no registry here serves.
package com.github.angads25.toggle.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.angads25.toggle.interfaces.OnToggledListener;

/** Holds the on state; a click flips it and tells the listener. */
public class ToggleableView extends View {
    protected boolean isOn;
    protected OnToggledListener onToggledListener;

    public ToggleableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            isOn = !isOn;
            if (onToggledListener != null) onToggledListener.onSwitched(this, isOn);
        });
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public void setOnToggledListener(OnToggledListener listener) {
        onToggledListener = listener;
    }
}
