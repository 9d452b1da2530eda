package me.seed4.app.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.en;
import unnamed.es;

/**
 * Pager that places the initial page getRealCount() * 100 positions in, so the user can also
 * scroll backwards for many cycles.
 */
public class InfiniteViewPager extends es {

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getOffsetAmount() {
        if (getAdapter().a_4() == 0)
            return 0;

        if (getAdapter() instanceof InfinitePagerAdapter)
            return ((InfinitePagerAdapter) getAdapter()).getRealCount() * 100;
        else
            return 0;
    }

    @Override
    public void a(int item, boolean smoothScroll) {
        // With no pages there is nothing to map, and the modulo below would divide by zero.
        if (getAdapter().a_4() == 0) {
            super.a(item, smoothScroll);
            return;
        }

        int position = 0;
        if (getAdapter() instanceof InfinitePagerAdapter)
            position = ((InfinitePagerAdapter) getAdapter()).toRealPosition(item);
        else
            position = item % getAdapter().a_4();

        // Example with 4 real pages: item 2 becomes raw position 2 + 400 = 402.
        position += getOffsetAmount();
        super.a(position, smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        if (getAdapter().a_4() == 0)
            return super.getCurrentItem();

        int position = super.getCurrentItem();

        if (getAdapter() instanceof InfinitePagerAdapter) {
            // Converts the raw pager position back to a real page index.
            return ((InfinitePagerAdapter) getAdapter()).toRealPosition(position);
        } else
            return super.getCurrentItem();
    }

    @Override
    public void setAdapter(en adapter) {
        super.setAdapter(adapter);

        // Moves the pager to the offset starting position as soon as a new adapter is set.
        this.setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        a(item, false);
    }
}
