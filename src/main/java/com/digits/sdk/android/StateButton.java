/*
 * A RelativeLayout button that inflates a label, a progress bar and a success icon, then switches
 * among three states: start (clickable, label only), progress (not clickable, spinner shown) and
 * finish (not clickable, success icon shown). Each state shows its own text, read from styleable
 * attributes or string resources. A single theme fallback color styles the background, label and
 * icon tint, and selects a dark or light progress drawable.
 */
package com.digits.sdk.android;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.DrawableRes;
import unnamed.LayoutRes;
import unnamed.StyleableRes;
import unnamed.ThemeStyler;
import unnamed.ThemeUtils;
import unnamed.ViewIds;

/**
 * State button with a progress and success states
 *
 * <p/>
 * Set start, progress and finish state strings in the xml,
 * <p/>
 * <pre>{@code
 * <com.digits.sdk.android.StateButton
 *      android:id="@+id/state_button"
 *      startStateText="@string/start"
 *      progressStateText="@string/progress"
 *      finishStateText="@string/finish"
 * }</pre>
 * <p/>
 * <p/>
 * You can also set the state strings programmatically from resources,
 * <p/>
 * <pre>{@code
 * stateButton.setStateTextsFromResources(R.string.start,
 *      R.string.progress, R.string.finish);
 * }</pre>
 */
public class StateButton extends RelativeLayout {
    /**
     * Texts for start, progress and finish; getText yields null for an attribute absent from the
     * XML.
     */
    public CharSequence startText;
    public CharSequence progressText;
    public CharSequence finishText;

    /**
     * Child views, null until initViews has inflated the layout.
     */
    public TextView stateText;
    public ImageView successIcon;
    public ProgressBar progressBar;

    public int defaultColor;
    public ThemeStyler colorHelper;

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.StateButton);
        // readStateTexts also calls initViews, so the child views exist before the styling calls
        // below touch stateText, successIcon and progressBar.
        readStateTexts(a);

        a.recycle();

        final Resources resources = getResources();

        defaultColor = ThemeUtils.resolveFallbackColor(resources, context.getTheme());
        colorHelper = new ThemeStyler(getResources());
        colorHelper.setButtonBackground(this, defaultColor);
        colorHelper.setThemedTextColor(stateText, defaultColor);
        // Must follow the colorHelper assignment, because the tint comes from getTextColor, which
        // calls colorHelper.
        tintSuccessIcon();
        applyProgressDrawable();
    }

    public final void initViews() {
        inflate(getContext(), LayoutRes.dgts__state_button, this);

        stateText = (TextView) findViewById(ViewIds.dgts__state_button);
        progressBar = (ProgressBar) findViewById(ViewIds.dgts__state_progress);
        successIcon = (ImageView) findViewById(ViewIds.dgts__state_success);

        // Shows whatever startText holds at this point, which is why readStateTexts assigns the
        // texts before calling initViews.
        showStartState();
    }

    /**
     * Only stores the strings; the label keeps its current text until the next showStartState,
     * showProgressState, showFinishState or resetState call.
     */
    public void setStateTextsFromResources(int startResId, int progressResId, int finishResId) {
        final Context context = getContext();
        startText = context.getString(startResId);
        progressText = context.getString(progressResId);
        finishText = context.getString(finishResId);
    }

    public void readStateTexts(TypedArray a) {
        startText = a.getText(StyleableRes.StateButton_startStateText);
        progressText = a.getText(StyleableRes.StateButton_progressStateText);
        finishText = a.getText(StyleableRes.StateButton_finishStateText);
        initViews();
    }

    public void tintSuccessIcon() {
        successIcon.setColorFilter(getTextColor(), PorterDuff.Mode.SRC_IN);
    }

    public void applyProgressDrawable() {
        progressBar.setIndeterminateDrawable(getProgressDrawable());
    }

    public void resetState() {
        showStartState();
    }

    public void showFinishState() {
        setClickable(false);

        stateText.setText(finishText);
        progressBar.setVisibility(GONE);
        successIcon.setVisibility(VISIBLE);
    }

    public void showProgressState() {
        setClickable(false);

        stateText.setText(progressText);
        progressBar.setVisibility(VISIBLE);
        successIcon.setVisibility(GONE);
    }

    public void showStartState() {
        setClickable(true);

        stateText.setText(startText);
        progressBar.setVisibility(GONE);
        successIcon.setVisibility(GONE);
    }

    public Drawable getProgressDrawable() {
        // The drawable depends only on defaultColor: if ThemeUtils.isDarkColor flags it,
        // progress_dark is used, otherwise progress_light.
        if (ThemeUtils.isDarkColor(defaultColor)) {
            return getResources().getDrawable(DrawableRes.progress_dark);
        } else {
            return getResources().getDrawable(DrawableRes.progress_light);
        }
    }

    /**
     * Used as the SRC_IN tint of the success icon; ThemeStyler derives it from defaultColor.
     */
    public int getTextColor() {
        return colorHelper.getThemeTextColor(defaultColor);
    }
}
