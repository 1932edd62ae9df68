package com.galtania.shop.MageNative_Activities;

import android.support.v4.view.ViewPager;

/**
 * An indicator bound to a ViewPager. It receives page change callbacks itself and may forward them
 * to the listener given to setOnPageChangeListener.
 */
public interface MageNative_PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * Bind the indicator to a ViewPager.
	 */
	public void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a ViewPager.
	 */
	public void setViewPager(ViewPager view, int initialPosition);
	/**
	 * <p>Set the current page of both the ViewPager and indicator.</p>
	 */
	public void setCurrentItem(int item);

	/**
	 * Set a page change listener which will receive forwarded events.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * Notify the indicator that the fragment list has changed.
	 */
	public void notifyDataSetChanged();
}
