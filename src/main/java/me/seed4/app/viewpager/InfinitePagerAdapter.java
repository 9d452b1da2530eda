/*
 * Wraps another PagerAdapter and reports Integer.MAX_VALUE pages, so a ViewPager can scroll
 * without reaching an end. Each virtual position is mapped onto the wrapped adapter by modulo.
 * When the direction is Left, the mapping is reversed for right-to-left layouts. Item creation,
 * destruction, position lookup and titles go through that mapping. Update, observer and state
 * calls are forwarded to the wrapped adapter as they are.
 */
package me.seed4.app.viewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

// Creates the infinite scrolling in ViewPager.
public class InfinitePagerAdapter extends PagerAdapter {

    public InfinitePagerAdapter(PagerAdapter adapter) {
        super();
        // Defaults to left-to-right order until setDirection changes it.
        this.delegate = adapter;
        this.direction = Direction.Right;
    }

    public PagerAdapter delegate;
    // This is used to flip if RTL
    public Direction direction;


    public int getDelegateCount() {
        return delegate.getCount();
    }

    /**
     * Needs a non-empty delegate, because modulo by zero throws ArithmeticException. With 3 items
     * and position 7, Right gives 7 % 3 = 1 and Left gives 3 - 1 - 1 = 1. With position 6, Right
     * gives 0 and Left gives 2.
     */
    public int toDelegatePosition(int position) {

        if (direction == Direction.Right)//LTR
        {
            return position % getDelegateCount();
        } else {
            // reverse
            return getDelegateCount() - position % getDelegateCount() - 1;
        }
    }

    /**
     * RTL support.  Set the direction of scrolling.
     */
    public void setDirection(Direction direction) {
        // Changing the direction does not notify the pager by itself, so pages already built keep
        // their old mapping.
        this.direction = direction;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        delegate.destroyItem(container, toDelegatePosition(position), object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        delegate.finishUpdate(container);
    }

    @Override
    public int getCount() {
        // Returning 0 also keeps the pager from asking for positions that would reach the modulo
        // with a zero count.
        if (getDelegateCount() == 0) {
            // Delegate has no items, we can't show any either.
            return 0;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        int position = delegate.getItemPosition(object);
        // These two sentinels tell the pager to keep or drop the item and are not real positions,
        // so they must not be mapped.
        if (position == POSITION_UNCHANGED || position == POSITION_NONE) {
            return position;
        }
        return toDelegatePosition(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // get the underlying item.
        int delegatePosition;
        if (direction == Direction.Right) {
            // Same mapping as toDelegatePosition, written out here.
            delegatePosition = position % getDelegateCount();
        } else {
            // RTL requires us to flip the position here on the lookup of the title.
            delegatePosition = getDelegateCount() - position % getDelegateCount() - 1;
        }

        return delegate.getPageTitle(delegatePosition);
    }

    @Override
    public float getPageWidth(int position) {
        return delegate.getPageWidth(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return delegate.instantiateItem(container, toDelegatePosition(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return delegate.isViewFromObject(view, object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Observers registered through this adapter live on the delegate, so notifying it reaches
        // them; super then runs the base adapter's own notification.
        delegate.notifyDataSetChanged();
        super.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The observer is stored on the delegate, not on this adapter.
        delegate.registerDataSetObserver(observer);
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
        delegate.restoreState(bundle, classLoader);
    }

    @Override
    public Parcelable saveState() {
        return delegate.saveState();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        delegate.setPrimaryItem(container, position, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        delegate.startUpdate(container);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        delegate.unregisterDataSetObserver(observer);
    }

    /**
     * Right keeps the delegate's order; Left reverses it.
     */
    public enum Direction {
        Right,
        Left
    }
}
