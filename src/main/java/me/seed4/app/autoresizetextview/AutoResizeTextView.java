package me.seed4.app.autoresizetextview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shrinks text to fit the view's content area. The size stays between minTextSize and the size
 * last given to setTextSize.
 */
public class AutoResizeTextView extends AppCompatTextView {

    // Returns -1 if the text fits into the available space at the suggested size, 1 otherwise
    public interface SizeTester {
        int onTestSize(int suggestedSize, RectF availableSpace);
    }

    // Minimum text size for this text view
    public float minTextSize = 20.0f;
    public RectF textBounds = new RectF();
    public TextPaint workPaint;
    public float fontSize;
    public RectF availableArea;
    public int lineLimit;
    public float lineSpacingMult = 1.0f;
    public float lineSpacingExtra = 0.0f;
    // if true, then text will be resized if necessary
    public boolean initialized;
    public SparseIntArray sizeCache;
    public int availableWidth;

    public AutoResizeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * When text changes, set the size of the text
     */
    @Override
    public void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        refitCurrentText();
    }

    /**
     * If the text view size changed, set the size of the text
     */
    @Override
    public void onSizeChanged(final int width, final int height,
                                 final int oldWidth, final int oldHeight) {
        // Cached sizes depend on the view's dimensions, so they are dropped on every size
        // callback, even one with unchanged dimensions.
        sizeCache.clear();
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width != oldWidth || height != oldHeight) {
            refitCurrentText();
        }
    }

    /**
     * Override the set text size to update our internal reference values
     */
    @Override
    public void setTextSize(final float size) {
        // The value is kept as pixels. Fitting applies it with COMPLEX_UNIT_PX, so this overload
        // does no unit conversion.
        fontSize = size;
        sizeCache.clear();
        refitText(getText().toString());
    }

    /**
     * Override the set text size to update our internal reference values
     */
    @Override
    public void setTextSize(final int unit, final float size) {
        final Context c = getContext();
        // Without a context, the system display metrics are used for the conversion.
        final Resources r = c == null ? Resources.getSystem() : c.getResources();
        fontSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        sizeCache.clear();
        refitText(getText().toString());
    }

    /**
     * Override the set line spacing to update our internal reference values
     */
    @Override
    public void setLineSpacing(final float add, final float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingMult = mult;
        lineSpacingExtra = add;
    }

    /**
     * Override the set lines to update our internal reference values
     */
    @Override
    public void setLines(final int lines) {
        super.setLines(lines);
        lineLimit = lines;
        if (initialized)
            sizeCache.clear();
        refitCurrentText();
    }

    /**
     * Override the set max lines to update our internal reference values
     */
    @Override
    public void setMaxLines(final int lines) {
        super.setMaxLines(lines);
        lineLimit = lines;
        if (initialized)
            sizeCache.clear();
        refitCurrentText();
    }

    /**
     * Return lines limitation for the text view, -1 if no limitation
     */
    @Override
    public int getMaxLines() {
        // Reports the locally tracked limit, not the TextView value. -1 means no limit.
        return lineLimit;
    }

    /**
     * Override the set single line to update our internal reference values
     */
    @Override
    public void setSingleLine() {
        super.setSingleLine();
        lineLimit = 1;
        if (initialized)
            sizeCache.clear();
        refitCurrentText();
    }

    /**
     * Override the set single line to update our internal reference values
     */
    @Override
    public void setSingleLine(final boolean singleLine) {
        super.setSingleLine(singleLine);
        lineLimit = singleLine ? 1 : -1;
        if (initialized)
            sizeCache.clear();
        refitCurrentText();
    }

    /**
     * Override the set text to update our internal reference values
     */
    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        super.setText(text, type);
        refitText(getText().toString());
    }

    /**
     * Set the lower text size limit and invalidate the view
     */
    public void setMinTextSize(final float minTextSize) {
        this.minTextSize = minTextSize;
        sizeCache.clear();
        refitCurrentText();
    }

    /**
     * lineLimit has no field initializer, so a value set by setLines or setMaxLines during the
     * TextView constructor survives. 0 means nothing was set, and it becomes -1, no limit.
     */
    public final void initialize() {
        workPaint = new TextPaint(getPaint());
        fontSize = getTextSize();
        availableArea = new RectF();
        sizeCache = new SparseIntArray();
        if (lineLimit == 0)
            lineLimit = -1;
        initialized = true;
    }

    public final void refitCurrentText() {
        final CharSequence text = getText();
        refitText(text.toString());
    }

    public final void refitText(String text) {
        // Overrides such as setText run from the TextView constructor before initialize(). Fitting
        // is skipped until the paint, area and cache exist.
        if (!initialized)
            return;
        // The search runs from minTextSize up to fontSize - 1, both truncated to whole pixels.
        int startSize = (int) minTextSize;
        // Before the first measure pass, both limits are zero or negative.
        int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        availableWidth = Math.max(0, getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight());
        availableArea.right = availableWidth;
        availableArea.bottom = heightLimit;
        // Calls the TextView setter directly so the fitted size does not overwrite fontSize, which
        // stays the upper bound.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, findFitSize(startSize, (int) fontSize, sizeChecker, availableArea));
    }

    /**
     * Enables or disables caching of the fitted size per text length.
     */
    public boolean cacheEnabled = true;

    /**
     * The cache key is the text length only, so two texts of equal length share a size.
     * SparseIntArray gives 0 for a missing key, and 0 is treated as a miss. onSizeChanged,
     * setTextSize, setMinTextSize and the line limit setters clear the cache.
     */
    public final int findFitSize(final int start, final int end, final SizeTester sizeTester, final RectF availableSpace) {
        if (!cacheEnabled) {
            return findLargestFit(start, end, sizeTester, availableSpace);
        }
        final String text = getText().toString();
        final int key = text == null ? 0 : text.length();
        int size = sizeCache.get(key);
        if (size != 0) {
            return size;
        }
        size = findLargestFit(start, end, sizeTester, availableSpace);
        sizeCache.put(key, size);
        return size;
    }

    // Binary search over the text sizes between start and end - 1
    public static int findLargestFit(final int start, final int end, final SizeTester sizeTester, final RectF availableSpace) {
        // If end <= start the loop never runs and start is returned. If even start does not fit,
        // the last step leaves lastBest at start - 1. Example: start 20, end 40 searches 20 to 39
        // and tests 29 first.
        int lastBest = start;
        int newStart = start;
        int newEnd = end - 1;
        while (newStart <= newEnd) {
            // The unsigned shift keeps the midpoint correct even if the sum overflows int.
            final int newSize = (newStart + newEnd) >>> 1;
            final int onTestResult = sizeTester.onTestSize(newSize, availableSpace);
            if (onTestResult < 0) {
                lastBest = newStart;
                newStart = newSize + 1;
            } else if (onTestResult > 0) {
                newEnd = newSize - 1;
                lastBest = newEnd;
            } else {
                // sizeChecker returns only -1 or 1, so it never reaches this exact-match branch.
                lastBest = newSize;
                break;
            }
        }
        return lastBest;
    }

    public final SizeTester sizeChecker = new SizeTester() {

        @Override
        @TargetApi(16)
        public int onTestSize(final int suggestedSize, final RectF availableSpace) {
            workPaint.setTextSize(suggestedSize);

            final String text = getText().toString();

            // Single-line text is measured without wrapping. Height is one line's font spacing and
            // width is the full text advance.
            final boolean singleline = getMaxLines() == 1;

            if (singleline) {

                textBounds.bottom = workPaint.getFontSpacing();
                textBounds.right = workPaint.measureText(text);

            } else {
                // StaticLayout to check dimensions
                final StaticLayout layout = new StaticLayout(text, workPaint, availableWidth,
                        Layout.Alignment.ALIGN_NORMAL, lineSpacingMult, lineSpacingExtra, true);

                // More wrapped lines than the limit counts as not fitting, whatever the height.
                if (getMaxLines() != -1) {
                    if (layout.getLineCount() > getMaxLines()) return 1;
                }

                textBounds.bottom = layout.getHeight();

                // Width is the widest wrapped line, truncated to whole pixels.
                int tmp = -1;
                for (int i = 0; i < layout.getLineCount(); i++) {
                    if (tmp < layout.getLineWidth(i)) {
                        tmp = (int) layout.getLineWidth(i);
                    }
                }

                textBounds.right = tmp;
            }

            // Moves the bounds to the origin so contains() compares sizes only. availableArea
            // keeps left and top at 0.
            textBounds.offsetTo(0, 0);
            if (availableSpace.contains(textBounds)) {
                return -1;
            } else {
                return 1;
            }
        }
    };
}
