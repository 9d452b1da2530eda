/*
 * Implements a two-state slide switch: a label and a draggable thumb inside a RelativeLayout whose
 * background, text, text colour and thumb icon all follow the public flag on. init builds both
 * child views and reads the styled attributes. The touch listener moves the thumb with the finger,
 * flips the visuals when the thumb centre crosses the middle, and on release animates the thumb to
 * the nearer end and notifies the listener. onLayout and setOn place the children at rest without
 * animation, using the same end positions the animations and drag code use.
 */
package me.seed4.app.swipe;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import me.seed4.app.R;

public class SwipeButton extends RelativeLayout {

    /**
     * Called once per completed gesture with the state the switch settled in, not on each flip
     * during a drag or on setOn.
     */
    public interface OnStateChangeListener {
        void onStateChanged(boolean active);
    }

    /**
     * Single source of truth for which side the thumb rests on; every visual choice in this class
     * is picked from the active or inactive field pair by this flag.
     */
    public boolean on = false;
    public TextView label;
    public ImageView thumb;
    public Drawable activeBackground;
    public Drawable inactiveBackground;
    public String activeText;
    public String inactiveText;
    public int activeTextColor;
    public int inactiveTextColor;
    public Drawable activeThumbIcon;
    public Drawable inactiveThumbIcon;
    public OnStateChangeListener listener;

    /**
     * Passes -1 for both style arguments, which is exactly what the attribute branch in init
     * requires.
     */
    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1, -1);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Child widths are zero before the first layout, so rest positions can only be computed
        // correctly once this pass has sized everything. The label sits a tenth of the width in
        // from the side opposite the thumb; for a width of 400 with no padding that is x = 40 when
        // on.
        if (changed) {
            label.setX(on ? getWidth() / 10 + getPaddingStart() : getWidth() - label.getWidth() - getWidth() / 10 - getPaddingEnd());
            label.setAlpha(1f);
            thumb.setX(on ? getWidth() - thumb.getWidth() - getPaddingEnd() : getPaddingStart());
        }
    }

    /**
     * Must run before any touch or layout, since every other method dereferences label and thumb.
     */
    public final void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        LayoutParams labelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLayoutParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(label, labelLayoutParams);

        thumb = new ImageView(context);

        // The thumb joins the layout only inside this branch, and all styling and state defaults
        // come from here.
        if (attrs != null && defStyleAttr == -1 && defStyleRes == -1) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SwipeButton, defStyleAttr, defStyleRes);
            // Any non-zero integer counts as on.
            on = array.getInt(R.styleable.SwipeButton_enabled, 0) != 0;

            // A resource id of -1 marks an attribute that was not set, choosing the bundled
            // default drawable.
            int backgroundActive = array.getResourceId(R.styleable.SwipeButton_on_background, -1);
            activeBackground = backgroundActive == -1 ? AppCompatResources.getDrawable(context, R.drawable.shape_green_squared) : AppCompatResources.getDrawable(context, backgroundActive);

            int backgroundInactive = array.getResourceId(R.styleable.SwipeButton_off_background, -1);
            inactiveBackground = backgroundInactive == -1 ? AppCompatResources.getDrawable(context, R.drawable.shape_gray_squared) : AppCompatResources.getDrawable(context, backgroundInactive);

            setBackground(on ? activeBackground : inactiveBackground);

            String textActive = array.getString(R.styleable.SwipeButton_on_text);
            activeText = textActive != null ? textActive : "";

            String textInactive = array.getString(R.styleable.SwipeButton_off_text);
            inactiveText = textInactive != null ? textInactive : "";

            activeTextColor = array.getColor(R.styleable.SwipeButton_on_text_color, Color.BLACK);
            inactiveTextColor = array.getColor(R.styleable.SwipeButton_off_text_color, Color.BLACK);

            label.setText(on ? activeText : inactiveText);
            label.setTextColor(on ? activeTextColor : inactiveTextColor);
            // getWidth() is still zero here, so this placement is provisional; onLayout repeats it
            // with real sizes.
            label.setX(on ? getPaddingStart() + getWidth() / 10 : getWidth() - label.getWidth() - getPaddingEnd() - getWidth() / 10);
            label.setAlpha(1f);
            // getDimension returns pixels, and setTextSize(float) interprets its argument as sp,
            // so the value is divided by scaledDensity; with a density of 2, 24 px becomes 12 sp,
            // which displays as 24 px again.
            label.setTextSize(pxToSp(array.getDimension(R.styleable.SwipeButton_text_size, 12f), context));

            // Default constants survive the float round trip, so an unset width casts back to
            // WRAP_CONTENT and an unset height to MATCH_PARENT.
            int buttonWidth = (int) array.getDimension(R.styleable.SwipeButton_button_width, LayoutParams.WRAP_CONTENT);
            int buttonHeight = (int) array.getDimension(R.styleable.SwipeButton_button_height, LayoutParams.MATCH_PARENT);
            LayoutParams imageLayoutParams = new LayoutParams(buttonWidth, buttonHeight);
            addView(thumb, imageLayoutParams);

            // Unset icons stay null, and setImageDrawable(null) then shows no icon for that state.
            int thumbIconActive = array.getResourceId(R.styleable.SwipeButton_on_button_image, -1);
            if (thumbIconActive != -1) {
                activeThumbIcon = AppCompatResources.getDrawable(getContext(), thumbIconActive);
            }

            int thumbIconInactive = array.getResourceId(R.styleable.SwipeButton_off_button_image, -1);
            if (thumbIconInactive != -1) {
                inactiveThumbIcon = AppCompatResources.getDrawable(getContext(), thumbIconInactive);
            }

            thumb.setImageDrawable(on ? activeThumbIcon : inactiveThumbIcon);

            int padding = (int) array.getDimension(R.styleable.SwipeButton_button_padding, 0f);
            thumb.setPadding(padding, padding, padding, padding);

            int thumbBg = array.getResourceId(R.styleable.SwipeButton_button_background, -1);
            if (thumbBg == -1) {
                thumb.setBackground(AppCompatResources.getDrawable(context, R.drawable.shape_button_squared));
            } else {
                thumb.setBackground(AppCompatResources.getDrawable(context, thumbBg));
            }

            thumb.setX(on ? getWidth() - thumb.getWidth() - getPaddingEnd() : getPaddingStart());

            // The TypedArray is recycled only after the last attribute read.
            array.recycle();
        }

        setOnTouchListener(getButtonTouchListener());
    }

    private View.OnTouchListener getButtonTouchListener() {
        return new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning false for a press to the right of the thumb's right edge
                        // declines the whole gesture, so only presses on or left of the thumb
                        // start a drag.
                        return !isTouchPastView(event, thumb);
                    case MotionEvent.ACTION_MOVE:
                        // Mid touch, update button position
                        if (thumb.getX() + (thumb.getWidth() / 2) > getWidth() / 2) {
                            // Visuals are swapped only when the state actually changes, so
                            // repeated move events over the same half do no redundant work.
                            if (!on) {
                                on = true;
                                label.setText(activeText);
                                label.setTextColor(activeTextColor);
                                setBackground(activeBackground);
                                thumb.setImageDrawable(activeThumbIcon);
                            }
                        } else {
                            if (on) {
                                on = false;
                                label.setText(inactiveText);
                                label.setTextColor(inactiveTextColor);
                                setBackground(inactiveBackground);
                                thumb.setImageDrawable(inactiveThumbIcon);
                            }
                        }

                        // Near the right end the thumb snaps flush against the end padding instead
                        // of following the finger, keeping it inside the view.
                        if (event.getX() + (thumb.getWidth() / 2) > getWidth() - getPaddingEnd() &&
                                thumb.getX() + (thumb.getWidth() / 2) < getWidth()) {
                            thumb.setX(getWidth() - thumb.getWidth() - getPaddingEnd());
                            label.setX(getPaddingStart() + getWidth() / 10);
                            label.setAlpha(1f);
                        } else if (event.getX() < (thumb.getWidth() / 2) + getPaddingStart()) {
                            thumb.setX(getPaddingStart());
                            label.setX(getWidth() - label.getWidth() - getPaddingEnd() - getWidth() / 10);
                            label.setAlpha(1f);
                        } else {
                            // Otherwise the thumb centre tracks the finger.
                            thumb.setX(event.getX() - (thumb.getWidth() / 2));

                            // Calculate new x value for label
                            float labelMinX = getPaddingStart() + getWidth() / 10;
                            float labelMaxX = getWidth() - label.getWidth() - getPaddingEnd() - getWidth() / 10;
                            float labelXRange = labelMaxX - labelMinX;

                            // Calculate x in range 0-1
                            float widthMinX = 0;
                            float widthMaxX = getWidth() - thumb.getWidth();
                            float widthXRange = widthMaxX - widthMinX;

                            // Normalize x
                            float normalX = (event.getX() - thumb.getWidth() / 2);
                            // x runs from 1 at the left to 0 at the right, so the label moves
                            // opposite to the thumb. With width 400 and thumb 80 the range is 320;
                            // a touch at 200 gives normalX 160, x 0.5, and the label sits midway
                            // between its two rest positions.
                            float x = 1 - (normalX / widthXRange);

                            label.setX(labelMinX + labelXRange * x);

                            // Update label alpha
                            float labelAlpha;
                            float midWidth = getWidth() / 2;
                            float alphaValueMax = getWidth() - midWidth;

                            // The label fades towards the centre: with width 400 the midpoint is
                            // 200 and the divisor 200, so a touch at 250 gives alpha 0.5 and a
                            // touch at 200 gives 0.
                            float alphaValue = Math.abs(event.getX() - midWidth) * 2;
                            labelAlpha = alphaValue / alphaValueMax;
                            label.setAlpha(labelAlpha);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Runs on every release or cancel, so the listener fires even when the state
                        // did not change.
                        if (thumb.getX() + (thumb.getWidth() / 2) > getWidth() / 2) {
                            on = true;
                            label.setText(activeText);
                            label.setTextColor(activeTextColor);
                            setBackground(activeBackground);
                            thumb.setImageDrawable(activeThumbIcon);
                            // The colours and text are set at once, before the animation, so only
                            // position and alpha are animated.
                            animateToOn();
                        } else {
                            on = false;
                            label.setText(inactiveText);
                            label.setTextColor(inactiveTextColor);
                            setBackground(inactiveBackground);
                            thumb.setImageDrawable(inactiveThumbIcon);
                            animateToOff();
                        }

                        if (listener != null) listener.onStateChanged(on);
                        break;
                    // Other actions end up here and are not handled.
                    default:
                        return false;
                }

                // Returning true for move and release events keeps the gesture routed to this
                // listener.
                return true;
            }
        };
    }

    /**
     * Compares the touch x, which is relative to this view, with the view's right edge in the same
     * parent coordinates.
     */
    public static boolean isTouchPastView(MotionEvent event, View view) {
        return event.getX() > view.getX() + view.getWidth();
    }

    /**
     * Divides by scaledDensity, which includes the user's font scale, not by plain density.
     */
    public static float pxToSp(float px, Context context) {
        return (px / context.getResources().getDisplayMetrics().scaledDensity);
    }

    // Animate the button to right
    public final void animateToOn() {
        // Starts from wherever the drag left the thumb, so a release midway animates only the
        // remaining distance.
        ValueAnimator thumbMoveRight = ValueAnimator.ofFloat(thumb.getX(), getWidth() - thumb.getWidth() - getPaddingEnd());
        thumbMoveRight.setInterpolator(new AccelerateDecelerateInterpolator());
        thumbMoveRight.addUpdateListener(valueAnimator -> updateThumbXToEnd(thumbMoveRight, valueAnimator));
        thumbMoveRight.setDuration(200);

        // With a single value this animates from the current alpha to 1, undoing the mid-drag
        // fade; it uses the default ObjectAnimator duration rather than the 200 ms set on the
        // moves.
        ObjectAnimator labelFadeIn = ObjectAnimator.ofFloat(label, "alpha", 1f);

        // The target matches the on rest position used in onLayout and setOn.
        ValueAnimator labelMoveToStart = ValueAnimator.ofFloat(label.getX(),
                getPaddingStart() + getWidth() / 10);
        labelMoveToStart.setInterpolator(new AccelerateDecelerateInterpolator());
        labelMoveToStart.addUpdateListener(valueAnimator -> updateLabelXToStart(labelMoveToStart, valueAnimator));
        labelMoveToStart.setDuration(200);

        AnimatorSet set = new AnimatorSet();
        // Start all animations together
        set.playTogether(labelFadeIn, thumbMoveRight, labelMoveToStart);
        set.start();
    }

    private void updateLabelXToStart(ValueAnimator labelXValue, ValueAnimator animation) {
        // The animator is built from floats, so the cast to float is exact.
        label.setX((float) animation.getAnimatedValue());
    }

    private void updateThumbXToEnd(ValueAnimator thumbXValue, ValueAnimator animation) {
        thumb.setX((float) animation.getAnimatedValue());
    }

    // Animate the button to left
    public final void animateToOff() {
        // Mirror of animateToOn: the thumb returns to the start padding and the label to the
        // right-hand rest position.
        ValueAnimator thumbMoveToStart = ValueAnimator.ofFloat(thumb.getX(), getPaddingStart());
        thumbMoveToStart.setInterpolator(new AccelerateDecelerateInterpolator());
        thumbMoveToStart.addUpdateListener(valueAnimator -> updateThumbXToStart(thumbMoveToStart, valueAnimator));
        thumbMoveToStart.setDuration(200);

        ObjectAnimator labelFadeIn = ObjectAnimator.ofFloat(label, "alpha", 1f);

        ValueAnimator labelMoveToEnd = ValueAnimator.ofFloat(label.getX(),
                getWidth() - label.getWidth() - getPaddingEnd() - getWidth() / 10);
        labelMoveToEnd.setInterpolator(new AccelerateDecelerateInterpolator());
        labelMoveToEnd.addUpdateListener(valueAnimator -> updateLabelXToEnd(labelMoveToEnd, valueAnimator));
        labelMoveToEnd.setDuration(200);

        AnimatorSet set = new AnimatorSet();
        // Runs the fade and both moves together, just as animateToOn does.
        set.playTogether(labelFadeIn, thumbMoveToStart, labelMoveToEnd);
        set.start();
    }

    private void updateLabelXToEnd(ValueAnimator labelXValue, ValueAnimator animation) {
        label.setX((float) animation.getAnimatedValue());
    }

    private void updateThumbXToStart(ValueAnimator thumbXValue, ValueAnimator animation) {
        thumb.setX((float) animation.getAnimatedValue());
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        // Replaces any earlier listener; passing null turns notifications off.
        this.listener = listener;
    }

    public void setOn(boolean on) {
        // A request for the current state changes nothing.
        if (this.on != on) {
            this.on = on;

            // Places both views directly at their rest positions with no animation, and the
            // listener is not told about the change.
            label.setX(this.on ? getPaddingStart() + getWidth() / 10 : getWidth() - label.getWidth() - getPaddingEnd() - getWidth() / 10);
            label.setAlpha(1f);
            thumb.setX(this.on ? getWidth() - thumb.getWidth() - getPaddingEnd() : getPaddingStart());

            label.setText(this.on ? activeText : inactiveText);
            label.setTextColor(this.on ? activeTextColor : inactiveTextColor);
            setBackground(this.on ? activeBackground : inactiveBackground);
            thumb.setImageDrawable(this.on ? activeThumbIcon : inactiveThumbIcon);
        }
    }
}
