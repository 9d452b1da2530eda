/*
 * Lets a ViewPager scroll backwards many cycles by placing logical page 0 at a raw position equal
 * to the adapter's delegate count times 100, when the adapter is an InfinitePagerAdapter.
 * setCurrentItem maps a logical index through the adapter and adds that offset, getCurrentItem
 * maps the raw position back, and setAdapter starts on logical page 0.
 */
package me.seed4.app.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pager that places the initial page getDelegateCount() * 100 positions in, so the user can also
 * scroll backwards for many cycles.
 */
public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With a delegate count of 5 the offset is 500, leaving 500 pages to the left of page 0.
     */
    private int getOffsetAmount() {
        if (getAdapter().getCount() == 0)
            return 0;

        if (getAdapter() instanceof InfinitePagerAdapter)
            return ((InfinitePagerAdapter) getAdapter()).getDelegateCount() * 100;
        else
            return 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (getAdapter().getCount() == 0) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }

        int position = 0;
        if (getAdapter() instanceof InfinitePagerAdapter)
            position = ((InfinitePagerAdapter) getAdapter()).toDelegatePosition(item);
        else
            position = item % getAdapter().getCount();

        position += getOffsetAmount();
        super.setCurrentItem(position, smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        if (getAdapter().getCount() == 0)
            return super.getCurrentItem();

        int position = super.getCurrentItem();

        if (getAdapter() instanceof InfinitePagerAdapter) {
            // Converts the offset raw position back to a logical index.
            return ((InfinitePagerAdapter) getAdapter()).toDelegatePosition(position);
        } else
            return super.getCurrentItem();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        // A null adapter skips this, because setCurrentItem reads the adapter's count.
        if (adapter != null)
            this.setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }
}
