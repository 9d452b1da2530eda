/*
 * Draws a row of dot indicators for a ViewPager whose adapter is an InfinitePagerAdapter, with one
 * ImageView per underlying page, and highlights the current one. The constructor reads colors and
 * sizes from XML attributes and builds two drawables that all dots share. setViewPager makes this
 * view the pager's page change listener and builds the dots. Selection events are mapped back to
 * underlying positions to swap drawables, then passed on to an optional outer listener.
 */
package me.seed4.app.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

import me.seed4.app.viewpager.InfinitePagerAdapter;

import me.seed4.app.R;

public class SimpleViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener
{

	public List<ImageView> indicatorViews = new ArrayList<>();
	public OnPageChangeListener pageChangeListener;
	public Context context;
	public ViewPager viewPager;
	public int normalColor;
	public int selectedColor;
	public int inset;
	public int radius;

	public Drawable normalDrawable;
	public Drawable selectedDrawable;

	/**
	 * The tag holds the dot's index, set in rebuildIndicators, and is handed to the pager
	 * unchanged.
	 */
	public View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			pagerOf(SimpleViewPagerIndicator.this).setCurrentItem(position);
		}
	};

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(context, attrs);

		this.context = context;
		normalDrawable = createIndicatorDrawable(normalColor, radius, inset);
		selectedDrawable = createIndicatorDrawable(selectedColor, radius, inset);
		// No dots are built here, because viewPager is still null until setViewPager is called.
		rebuildIndicators();
	}

	public static ViewPager pagerOf(SimpleViewPagerIndicator indicator) {
		return indicator.viewPager;
	}

	/**
	 * Returns the number of real pages rather than the adapter's looped count. Any other adapter
	 * type fails this cast with a ClassCastException.
	 */
	private int getCount() {
		return ((InfinitePagerAdapter)viewPager.getAdapter()).getDelegateCount();
	}

	/**
	 * Assumes indicatorViews holds at least count views, so rebuildIndicators must run again
	 * whenever the underlying page count changes.
	 */
	private void setCurrentItem(int position) {
		if (viewPager != null && viewPager.getAdapter() != null) {
			int count = getCount();
			// Map the adapter position back to an indicator index
			position = ((InfinitePagerAdapter)viewPager.getAdapter()).toDelegatePosition(position);

			for(int i = 0; i < count; i ++) {
				ImageView view = indicatorViews.get(i);

				if(view != null) {
					view.setImageDrawable(i == position ? selectedDrawable : normalDrawable);
				}
			}
		}
	}

	/**
	 * Defaults are semi-transparent white for normal dots, white for the highlighted dot, and 5dp
	 * for both radius and padding. For example, 5dp becomes 10px at density 2.0. The TypedArray is
	 * recycled even if a lookup throws.
	 */
	public final void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SimpleViewPagerIndicator, 0, 0);

		try {
			normalColor = a.getColor(
					R.styleable.SimpleViewPagerIndicator_normalColor,
					Color.parseColor("#99ffffff")
			);

			selectedColor = a.getColor(
					R.styleable.SimpleViewPagerIndicator_highlightedColor,
					Color.WHITE
			);

			radius = a.getDimensionPixelSize(
					R.styleable.SimpleViewPagerIndicator_radius,
					(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.getResources().getDisplayMetrics()));

			inset = a.getDimensionPixelSize(
					R.styleable.SimpleViewPagerIndicator_padding,
					(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.getResources().getDisplayMetrics())
			);
		}
		finally {
			a.recycle();
		}
	}

	/**
	 * The result is a circle with a diameter of 2*radius, padded by inset on every side. With
	 * radius 10 and inset 10, the intrinsic size is 20+10+10 = 40px square.
	 */
	public final Drawable createIndicatorDrawable(int color, int radius, int inset)
	{
		ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());

		shapeDrawable.getPaint().setColor(color);
		shapeDrawable.setIntrinsicWidth(2 * radius);
		shapeDrawable.setIntrinsicHeight(2 * radius);

		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {shapeDrawable});
		layerDrawable.setLayerInset(0, inset, inset, inset, inset);

		return layerDrawable;
	}

	/**
	 * The old views and the list are cleared first, so repeated calls don't stack duplicate dots.
	 */
	public final void rebuildIndicators() {
		if (viewPager != null && viewPager.getAdapter() != null) {
			int count = getCount();

			removeAllViews();
			indicatorViews.removeAll(indicatorViews);

			for(int i = 0; i < count; i ++) {
				ImageView view = new ImageView(context);
				view.setImageDrawable(i == viewPager.getCurrentItem() ? selectedDrawable : normalDrawable);
				view.setTag(i);
				view.setOnClickListener(itemClickListener);
				indicatorViews.add(view);

				addView(view);
			}
		}
	}

	public OnPageChangeListener getOnPageChangeListener() {
		return pageChangeListener;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The dots are updated before the outer listener hears of the change.
		setCurrentItem(position);

		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	/**
	 * Events reach this listener only by forwarding, because this view takes the pager's single
	 * listener slot.
	 */
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * pager must not be null. Call this after the adapter is set, or no dots appear.
	 */
	public void setViewPager(final ViewPager pager) {
		viewPager = pager;
		viewPager.setOnPageChangeListener(this);

		rebuildIndicators();
	}
}
