/*
 * Draws a round button: a filled circle with a border, an outer ring set a gap away from it, and a
 * text label or an icon in the middle. XML attributes are read once in init into fields and Paint
 * objects, and the setters update both and redraw. Touch, key and focus events set the pressed and
 * focused flags and animate buttonGap between the normal, pressed and focused values; onDraw reads
 * buttonGap as the ring's distance from the circle. While busy, input is ignored and four
 * animators spin an inner and an outer arc until busy turns false or the view leaves its window.
 */
package me.seed4.app.button;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import me.seed4.app.R;

public class NiceButton extends View {

    /**
     * Kept so setButtonText(int) can look up a string resource after construction.
     */
    private Context context;

    /**
     * True from touch down until up or cancel, or from key down until key up. onDraw uses it to
     * pick the pressed fill, and the gap setters use it to decide whether the ring moves at once.
     */
    private boolean pressed = false;
    private boolean focused = false;

    /** Button text parameters */
    private String buttonText;
    private int buttonTextColor;
    /**
     * Zero makes updateFontSize fit the text to the view. Any other value is used as the text size
     * directly.
     */
    private float buttonTextFontSize;
    private Paint buttonPaintText;
    /** Button circle parameters */
    private float buttonRadius;
    /**
     * Current distance from the circle edge to the ring. animateGap changes it frame by frame;
     * init starts it at buttonGapNormal.
     */
    private float buttonGap;
    private float buttonGapNormal;
    private float buttonGapPressed;
    private float buttonGapFocused;
    /** Button background color parameters */
    private int buttonColorFocused;
    private int buttonColorNormal;
    private int buttonColorPressed;
    private Paint buttonPaintNormal;
    private Paint buttonPaintPressed;
    private Paint buttonPaintFocused;
    /** Button border parameters */
    private float buttonBorderStroke;
    private int buttonBorderColor;
    private Paint buttonBorderPaint;
    /** Button progress indicator parameters */
    private float progressStroke;
    private int progressColor;
    private Paint progressPaint;
    private int progressEmptyColor;
    private Paint progressEmptyPaint;
    /**
     * While true, onDraw shows the progress arcs, input handlers return early, and the animators
     * keep running.
     */
    private boolean busy = false;
    /** Inner progress indicator parameters */
    private RectF innerProgressRect = new RectF();
    /**
     * Angles are in degrees, measured clockwise from three o'clock as drawArc does, so 270 starts
     * at the top. With length 360 the inner arc is a full circle until the animators first update
     * it.
     */
    private int innerProgressStart = 270;
    private int innerProgressLength = 360;
    /** Outer progress indicator parameters */
    private RectF outerProgressRect = new RectF();
    /**
     * Starts at the bottom with length 0, so the outer arc draws nothing until its animators run.
     */
    private int outerProgressStart = 90;
    private int outerProgressLength = 0;
    /** Button image icon parameters */
    private Drawable icon;
    /**
     * Filled by updateFontSize. onDraw uses only its width and height to centre the text, so
     * before the first update the text starts at the centre.
     */
    private Rect buttonTextBounds = new Rect();

    public NiceButton(Context context) {
        super(context);
        init(context, null);
    }

    public NiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The four-argument View constructor exists only from API 21, so only callers on 21 or later
     * may use this one.
     */
    @TargetApi(21)
    public NiceButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs)  {
        this.context = context;
        // Loading values from xml
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.NiceButton);
        // Each read has a default for an attribute the set does not give, so a button built in
        // code with null attrs still gets a full style.
        buttonTextColor = a.getColor(R.styleable.NiceButton_buttonTextColor, Color.BLACK);
        CharSequence text = a.getText(R.styleable.NiceButton_buttonText);
        buttonText = text == null ? "Button" : text.toString();
        // Dimension defaults are multiplied by scaledDensity, so 20 becomes 40 px at scaledDensity
        // 2. Because the default is not zero, text fitting only happens when the attribute sets
        // the size to 0.
        buttonTextFontSize = a.getDimension(R.styleable.NiceButton_buttonTextFontSize,
                getResources().getDisplayMetrics().scaledDensity * 20);
        buttonRadius = a.getDimension(R.styleable.NiceButton_buttonRadius,
                getResources().getDisplayMetrics().scaledDensity * 40);

        buttonGapNormal = a.getDimension(R.styleable.NiceButton_buttonGapNormal,
                getResources().getDisplayMetrics().scaledDensity * 8);
        buttonGapFocused = a.getDimension(R.styleable.NiceButton_buttonGapFocused,
                getResources().getDisplayMetrics().scaledDensity * 8);
        buttonGapPressed = a.getDimension(R.styleable.NiceButton_buttonGapPressed,
                getResources().getDisplayMetrics().scaledDensity * 8);

        buttonColorNormal = a.getColor(R.styleable.NiceButton_buttonColorNormal, Color.TRANSPARENT);
        buttonColorFocused = a.getColor(R.styleable.NiceButton_buttonColorFocused, Color.LTGRAY);
        buttonColorPressed = a.getColor(R.styleable.NiceButton_buttonColorPressed, Color.GRAY);

        buttonBorderStroke = a.getDimension(R.styleable.NiceButton_buttonBorderStroke,
                getResources().getDisplayMetrics().scaledDensity * 3);
        buttonBorderColor = a.getColor(R.styleable.NiceButton_buttonBorderColor, Color.LTGRAY);

        progressStroke = a.getDimension(R.styleable.NiceButton_buttonProgressStroke,
                getResources().getDisplayMetrics().scaledDensity * 3);
        progressEmptyColor = a.getColor(R.styleable.NiceButton_buttonProgressEmptyColor, Color.LTGRAY);
        progressColor = a.getColor(R.styleable.NiceButton_buttonProgressColor, Color.BLUE);

        icon = a.getDrawable(R.styleable.NiceButton_buttonIcon);
        // Recycled after the last read; the TypedArray must not be touched after this.
        a.recycle();

        buttonGap = buttonGapNormal;

        // Styles for buttons
        buttonPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonPaintText.setColor(buttonTextColor);
        // This size holds only until onSizeChanged calls updateFontSize, which sets either the
        // fixed or the fitted size.
        buttonPaintText.setTextSize(15);

        buttonPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonPaintNormal.setColor(buttonColorNormal);
        buttonPaintNormal.setStyle(Paint.Style.FILL);

        buttonPaintPressed = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonPaintPressed.setColor(buttonColorPressed);
        buttonPaintPressed.setStyle(Paint.Style.FILL);

        buttonPaintFocused = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonPaintFocused.setColor(buttonColorFocused);
        buttonPaintFocused.setStyle(Paint.Style.FILL);

        // Styles for button border
        buttonBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonBorderPaint.setColor(buttonBorderColor);
        buttonBorderPaint.setStyle(Paint.Style.STROKE);
        buttonBorderPaint.setStrokeWidth(buttonBorderStroke);

        // Styles for progress bars
        progressEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressEmptyPaint.setColor(progressEmptyColor);
        progressEmptyPaint.setStyle(Paint.Style.STROKE);
        progressEmptyPaint.setStrokeWidth(progressStroke);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressStroke);
        // Only the moving arc gets round ends; the empty ring keeps the default cap.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre comes from the current view size, with integer division, so a 133 px wide
        // view gives cx 66.
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;

        if(busy) {
            canvas.drawCircle(cx, cy, buttonRadius, buttonPaintFocused);
            // The inner arc's rectangle equals the circle's bounds, so the arc runs along the
            // circle edge. The border is not drawn while busy.
            innerProgressRect.set(cx - buttonRadius, cy - buttonRadius, cx + buttonRadius, cy + buttonRadius);
            canvas.drawArc(innerProgressRect, innerProgressStart, innerProgressLength, false, progressPaint);
            // The outer arc's rectangle is grown by buttonGap on every side, so it sits on the
            // same radius as the idle ring.
            outerProgressRect.set(cx - buttonRadius - buttonGap, cy - buttonRadius - buttonGap,
                    cx + buttonRadius + buttonGap, cy + buttonRadius + buttonGap);
            canvas.drawArc(outerProgressRect, outerProgressStart, outerProgressLength, false, progressEmptyPaint);
        } else {
            // Pressed wins over focused when both are set.
            if(pressed || focused) {
                if (pressed) {
                    canvas.drawCircle(cx, cy, buttonRadius, buttonPaintPressed);
                } else {
                    canvas.drawCircle(cx, cy, buttonRadius, buttonPaintFocused);
                }
            } else {
                canvas.drawCircle(cx, cy, buttonRadius, buttonPaintNormal);
            }

            canvas.drawCircle(cx, cy, buttonRadius, buttonBorderPaint);

            // The ring radius is buttonRadius + buttonGap, so animating the gap moves the ring in
            // and out. Radius 40 with gap 8 puts it at 48.
            canvas.drawCircle(cx, cy, buttonRadius + buttonGap, progressEmptyPaint);
        }

        // Text or icon, never both; an icon hides the text.
        if(icon == null) {
            // drawText takes the baseline, so adding half the bounds height brings the text
            // roughly to vertical centre.
            canvas.drawText(buttonText, cx - buttonTextBounds.width() / 2, cy + buttonTextBounds.height() / 2, buttonPaintText);
        } else {
            // The icon fills a square of 0.7 radius on each side. Radius 40 gives shortRadius 28
            // and a 56 px square around the centre.
            int shortRadius = (int) (buttonRadius * 0.7);
            icon.setBounds(cx - shortRadius, cy - shortRadius, cx + shortRadius, cy + shortRadius);
            icon.draw(canvas);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size fits the circle, the pressed gap and the stroke on both sides, plus 30
        // px. Radius 40, pressed gap 8 and stroke 3 give 80 + 16 + 6 + 30 = 132.
        int defaultSize = (int) (buttonRadius * 2 + buttonGapPressed * 2 + progressStroke * 2 + 30);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;


        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must Be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(defaultSize, widthSize);
        } else {
            //Be whatever you want
            width = defaultSize;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(defaultSize, heightSize);
        } else {
            //Be whatever you want
            height = defaultSize;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true while busy consumes the touch without any visual change or click.
                if(busy)
                    return true;
                pressed = true;
                // Returning true on DOWN makes this view receive the rest of the gesture.
                animateGap(buttonGapNormal, buttonGapPressed);
                return true;

            case MotionEvent.ACTION_UP:
                if(busy)
                    return true;
                pressed = false;
                animateGap(buttonGapPressed, buttonGapNormal);
                // The listener is called on every UP while not busy, after the release animation
                // has started.
                if (clickListener != null) {
                    clickListener.onClick();
                }
                return true;
            // A parent that takes the gesture over sends CANCEL: released, with no click.
            case MotionEvent.ACTION_CANCEL:
                if(busy)
                    return true;
                pressed = false;
                animateGap(buttonGapPressed, buttonGapNormal);
                return true;
        }
        return false;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // super runs first. The gap is animated only when focus really changes, so a repeated
        // callback with the same state does nothing.
        if(focused != gainFocus) {
            focused = gainFocus;
            if(focused)
                animateGap(buttonGapNormal, buttonGapFocused);
            else
                animateGap(buttonGapFocused, buttonGapNormal);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(busy) {
            return true;
        }
        // DPAD_CENTER always releases. ENTER releases only if it had pressed, so an ENTER up with
        // no matching down does not animate.
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || (keyCode == KeyEvent.KEYCODE_ENTER && pressed)) {
            pressed = false;
            // Returns to the focused gap rather than the normal one, since a key press happens on
            // a focused view.
            animateGap(buttonGapPressed, buttonGapFocused);
        }
        // The key is still passed to View's own handling after the animation starts.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(busy) {
            return true;
        }
        // The !pressed check makes key repeats of ENTER start the press animation only once.
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || (keyCode == KeyEvent.KEYCODE_ENTER && !pressed)) {
            pressed = true;
            animateGap(buttonGapFocused, buttonGapPressed);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animators cancel themselves once the view is detached, so a busy button restarts
        // them here when it comes back.
        if (busy) {
            animateProgress();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Font fitting is skipped for a zero size, which would leave no room for any text.
        if(w > 0 && h > 0) {
            updateFontSize(w, h);
        }
        invalidate();
    }

    private void animateGap(final float start, final float end) {
        // Each call starts a new 250 ms animator from start to end, whatever the gap is at that
        // moment.
        ValueAnimator anim = ValueAnimator.ofFloat(start, end);
        anim.setDuration(250);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame writes the gap and redraws, so onDraw follows the animation.
                buttonGap = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim.start();
    }

    /**
     * Runs four endless animators that drive the start and length of both arcs. None of them is
     * stopped here. Each one cancels itself on the first frame after busy turns false or the view
     * leaves its window, so stopping relies on setButtonProgressActive(false) or the detach;
     * onAttachedToWindow starts them again while busy.
     */
    private void animateProgress() {
        // The outer arc length swings from 0 to 360 and back, 1500 ms each way with easing, while
        // the next animator turns its start a full circle every 750 ms.
        final ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 360);
        progressAnimator.setRepeatCount(Animation.INFINITE);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.setDuration(1500);
        progressAnimator.setRepeatMode(Animation.REVERSE);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                outerProgressLength = (Integer) animation.getAnimatedValue();
                invalidate();
                // The stop check runs after this frame's value is drawn, so the last value set
                // stays in the field after cancel.
                if(!busy || !isAttachedToWindow()) {
                    progressAnimator.cancel();
                }
            }
        });
        final ValueAnimator progressAnimator2 = ValueAnimator.ofInt(0, 360);
        progressAnimator2.setRepeatCount(Animation.INFINITE);
        progressAnimator2.setInterpolator(new LinearInterpolator());
        progressAnimator2.setDuration(750);
        progressAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                outerProgressStart = (Integer) animation.getAnimatedValue();
                invalidate();
                if(!busy || !isAttachedToWindow()) {
                    progressAnimator2.cancel();
                }
            }
        });
        // The inner arc uses the same scheme, faster: length swings every 900 ms and start turns
        // every 450 ms, so the two arcs move out of step.
        final ValueAnimator progressAnimator3 = ValueAnimator.ofInt(0, 360);
        progressAnimator3.setRepeatCount(Animation.INFINITE);
        progressAnimator3.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator3.setDuration(900);
        progressAnimator3.setRepeatMode(Animation.REVERSE);
        progressAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                innerProgressLength = (Integer) animation.getAnimatedValue();
                invalidate();
                if(!busy || !isAttachedToWindow()) {
                    progressAnimator3.cancel();
                }
            }
        });
        final ValueAnimator progressAnimator4 = ValueAnimator.ofInt(0, 360);
        progressAnimator4.setRepeatCount(Animation.INFINITE);
        progressAnimator4.setInterpolator(new LinearInterpolator());
        progressAnimator4.setDuration(450);
        progressAnimator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                innerProgressStart = (Integer) animation.getAnimatedValue();
                invalidate();
                if(!busy || !isAttachedToWindow()) {
                    progressAnimator4.cancel();
                }
            }
        });
        progressAnimator.start();
        progressAnimator2.start();
        progressAnimator3.start();
        progressAnimator4.start();
    }

    /**
     * Getters and setters for button parameters
     */

    public float getButtonRadius() {
        return buttonRadius;
    }

    /**
     * Only redraws; the next onDraw uses the new radius for the circle, arcs and icon.
     */
    public void setButtonRadius(int buttonRadius) {
        this.buttonRadius = buttonRadius;
        invalidate();
    }

    public float getButtonGapNormal() {
        return buttonGapNormal;
    }

    public void setButtonGapNormal(float buttonGapNormal) {
        this.buttonGapNormal = buttonGapNormal;
        // The ring shows the new gap at once when it rests at the normal one.
        if (!pressed && !focused)
            this.buttonGap = buttonGapNormal;
        invalidate();
    }

    public float getButtonGapPressed() {
        return buttonGapPressed;
    }

    public void setButtonGapPressed(float buttonGapPressed) {
        this.buttonGapPressed = buttonGapPressed;
        // The new value shows at once only while pressed; otherwise it applies at the next press
        // animation.
        if (pressed)
            this.buttonGap = buttonGapPressed;
        invalidate();
    }

    public int getButtonColorNormal() {
        return buttonColorNormal;
    }

    public void setButtonColorNormal(int buttonColorNormal) {
        // Each colour and stroke setter writes both the field and its Paint, since onDraw reads
        // only the Paint.
        this.buttonColorNormal = buttonColorNormal;
        this.buttonPaintNormal.setColor(buttonColorNormal);
        invalidate();
    }

    public int getButtonColorPressed() {
        return buttonColorPressed;
    }

    public void setButtonColorPressed(int buttonColorPressed) {
        this.buttonColorPressed = buttonColorPressed;
        this.buttonPaintPressed.setColor(buttonColorPressed);
        invalidate();
    }

    public float getButtonBorderStroke() {
        return buttonBorderStroke;
    }

    public void setButtonBorderStroke(float buttonBorderStroke) {
        this.buttonBorderStroke = buttonBorderStroke;
        this.buttonBorderPaint.setStrokeWidth(buttonBorderStroke);
        invalidate();
    }

    public int getButtonBorderColor() {
        return buttonBorderColor;
    }

    public void setButtonBorderColor(int buttonBorderColor) {
        this.buttonBorderColor = buttonBorderColor;
        this.buttonBorderPaint.setColor(buttonBorderColor);
        invalidate();
    }

    public float getButtonProgressStroke() {
        return progressStroke;
    }

    public void setButtonProgressStroke(float progressStroke) {
        this.progressStroke = progressStroke;
        // The empty ring and the moving arc share one stroke width.
        this.progressEmptyPaint.setStrokeWidth(progressStroke);
        this.progressPaint.setStrokeWidth(progressStroke);
        invalidate();
    }

    public int getButtonProgressEmptyColor() {
        return progressEmptyColor;
    }

    public void setButtonProgressEmptyColor(int progressEmptyColor) {
        this.progressEmptyColor = progressEmptyColor;
        this.progressEmptyPaint.setColor(progressEmptyColor);
        invalidate();
    }

    public int getButtonProgressColor() {
        return progressColor;
    }

    public void setButtonProgressColor(int progressColor) {
        this.progressColor = progressColor;
        this.progressPaint.setColor(progressColor);
        invalidate();
    }

    public boolean getButtonProgressActive() {
        return this.busy;
    }

    /**
     * Animators start only on a false-to-true change, so calling this twice with true does not
     * stack them. A detached button starts them when it is attached.
     */
    public void setButtonProgressActive(boolean busy) {
        if (this.busy != busy) {
            this.busy = busy;
            if (this.busy && isAttachedToWindow()) {
                animateProgress();
            }
            // Redraw also runs on true-to-false, so the idle look returns even though the
            // animators stop only on their next frame.
            invalidate();
        }
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
        // Before layout getWidth and getHeight are 0; the fixed-size path ignores them and only
        // measures the new text.
        updateFontSize(getWidth(), getHeight());
        invalidate();
    }

    public void setButtonText(int buttonText) {
        // Resolved through the Context kept by init.
        this.buttonText = context.getString(buttonText);
        updateFontSize(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Click listener
     */
    public interface OnClickListener {
        void onClick();
    }

    /**
     * Null means no callback. It is called only from a touch UP, not from the key handlers.
     */
    OnClickListener clickListener;

    /**
     * Takes this class's own OnClickListener, so this overloads View's setOnClickListener instead
     * of replacing it.
     */
    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void updateFontSize(int w, int h)
    {
        if (buttonTextFontSize == 0) {
            // The target box is the view minus the pressed gap, the stroke, 30 px and 0.6 of the
            // radius, each counted on both sides. A 132 px square view with radius 40, gap 8 and
            // stroke 3 gives 132 - 16 - 6 - 30 - 24 = 56 px.
            Rect smallRect = new Rect(0, 0, w - ((int) buttonGapPressed) * 2 - ((int) progressStroke * 2) - 30 - ((int) (buttonRadius * 0.3 * 2)), h - ((int) buttonGapPressed) * 2 - ((int) progressStroke * 2) - 30 - ((int) (buttonRadius * 0.3 * 2)));
            float size = calculateFontSize(buttonTextBounds, smallRect, buttonText, buttonPaintText);
            buttonPaintText.setTextSize(size);
        } else {
            buttonPaintText.setTextSize(buttonTextFontSize);
            // The fixed-size path also measures the bounds, which onDraw needs to centre the text.
            buttonPaintText.getTextBounds(buttonText, 0, buttonText.length(), buttonTextBounds);
        }
    }

    /**
     * Finds the largest text size whose bounds fit dst. Step 1 grows the size by 10 until the text
     * first overflows, and step 2 shrinks it by 1 until it fits again. For example, if the text
     * fits at 30 but not at 40, the sizes tried are 10, 20, 30, 40, 39, 38 and so on, down to the
     * first one that fits. src is overwritten with the bounds at the returned size, and paint
     * keeps that size. Step 2 stops at size 1, so a dst too small for any size (a view not laid out
     * yet, or smaller than the margins) gives 1.
     */
    private static float calculateFontSize(Rect src, Rect dst, String text, Paint paint)
    {
        int step = 1;
        float size = 0;
        while (step < 3)
        {
            if (step == 1) // Iteratively increase font size
            {
                size += 10;
            }
            else if (step == 2) // Transition step
            {
                size -= 1;
            }
            paint.setTextSize(size);
            paint.getTextBounds(text, 0, text.length(), src);
            // getTextBounds returns bounds relative to the baseline, with a negative top, so
            // moving them to dst's corner makes contains compare only width and height.
            src.offsetTo(dst.left, dst.top);
            boolean isContains = dst.contains(src);
            if ((step == 1 && !isContains) || (step == 2 && (isContains || size <= 1))) // Found the largest font size, or 1 when nothing fits
            {
                step++;
            }
        }
        return size;
    }
}
