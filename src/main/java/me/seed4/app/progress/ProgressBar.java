/*
 * Custom view that fills its bounds with a background color and draws evenly spaced 45-degree
 * stripes over it. The colors and a moving flag come from XML attributes. While moving is true and
 * the view is attached, a Handler loop invalidates the view every SPEED milliseconds. Each onDraw
 * advances shift by STEP, so the stripes slide right and wrap every height pixels. Paints are
 * rebuilt whenever a color or the size changes, because the stripe stroke width follows the
 * height.
 */
package me.seed4.app.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import me.seed4.app.R;

@SuppressWarnings("unused")
public class ProgressBar extends View {

	private static final int STEP = 1;
	private static final int SPEED = 10;

	private int backgroundColor;
	private int stripeColor;
	private boolean moving;

	private Paint backgroundPaint;
	private Paint stripePaint;

	/**
	 * Horizontal offset of the stripes in pixels, advanced by onDraw itself; it stays within
	 * 0..height-1, and since stripes are height apart, wrapping to 0 gives an unbroken loop.
	 */
	private float shift;

	private Handler timerHandler = new Handler();

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		applyStyle(context, attrs);
		updatePaints();

		// The loop posted here can start before attach; onAttachedToWindow clears pending
		// callbacks and posts a fresh one, so only one loop remains.
		if (moving) {
			startMoving();
		}
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	public void setBackgroundColor(int value) {
		backgroundColor = value;
		updatePaints();
		invalidate();
	}

	public int getStripeColor() {
		return stripeColor;
	}

	public void setStripeColor(int value) {
		stripeColor = value;
		updatePaints();
		invalidate();
	}

	public boolean isMoving() {
		return moving;
	}

	public void setMoving(boolean value) {
		if (moving != value) {
			moving = value;
			// Turning moving off needs no removal, because the running loop stops itself; turning
			// it on while detached only sets the flag and leaves the start to onAttachedToWindow.
			if (moving && isAttachedToWindow()) {
				startMoving();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Before the first size change getHeight() is 0, so the stripe stroke width is only right
		// once this rebuild runs.
		updatePaints();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		timerHandler.removeCallbacksAndMessages(null);
		if (moving) {
			startMoving();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending tick so a detached view is not invalidated; moving stays set, so
		// reattaching restarts the loop.
		timerHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		canvas.drawRect(new Rect(0, 0, width, height), backgroundPaint);
		// Advancing here ties speed to the number of draws, so any other invalidate also moves the
		// stripes one step.
		shift = (shift >= height - 1) ? 0 : shift + STEP;

		float radius = height / 2.5f;

		// With height 25, radius is 10, left is -35, dx is 0 and dy is -5, so each stripe runs
		// from (x, -5) to (x - 35, 30): 35 across and 35 down, with the ends past the top and
		// bottom edges.
		float left = -3.5f * radius;
		float dx = left + 3.5f * radius;
		float dy = -radius / 2;
		// One stripe per height pixels plus two: width 200 and height 25 give 10, and the last
		// still starts past the right edge when shift is 0; zero height draws none and avoids
		// dividing by zero.
		int count = height > 0 ? (width / height) + 2 : 0;

		// diagonal stripes, offset by the current shift
		Path polyPath = new Path();
		for (int i = 0; i < count; i++) {
			float x = height * i + shift;

			polyPath.moveTo(x + dx, dy);
			polyPath.lineTo(x + left, height + radius / 2);
		}
		canvas.drawPath(polyPath, stripePaint);
	}

	private void applyStyle(Context context, AttributeSet attrs) {
		// Defaults are a gray background, green stripes and not moving.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressBar, 0, 0);
		try {
			backgroundColor = a.getColor(R.styleable.ProgressBar_backgroundColor, Color.GRAY);
			stripeColor = a.getColor(R.styleable.ProgressBar_stripeColor, Color.GREEN);
			moving = a.getBoolean(R.styleable.ProgressBar_moving, false);
		} finally {
			a.recycle();
		}
	}

	private void updatePaints() {
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setStyle(Paint.Style.FILL);

		float radius = getHeight() / 2.5f;

		stripePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		stripePaint.setColor(stripeColor);
		stripePaint.setStyle(Paint.Style.STROKE);
		stripePaint.setStrokeWidth(radius);
	}

	private void startMoving() {
		timerHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Checking the flag before re-posting is what ends the loop after
				// setMoving(false).
				if (moving) {
					timerHandler.postDelayed(this, SPEED);
					invalidate();
				}
			}
		}, SPEED);
	}
}
