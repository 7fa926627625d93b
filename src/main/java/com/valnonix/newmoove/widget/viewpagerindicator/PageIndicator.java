package com.valnonix.newmoove.widget.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Indicate the progress in some way for a ViewPager.
 * <p>
 * This interface allows the PageIndicator to keep track of the
 * items in the ViewPager.
 * </p>
 * <p>
 * Before displaying the ViewPager, call <code>setViewPager()</code>.
 * </p>
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager, starting at the given position.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     */
    void setCurrentItem(int item);

    /**
     * Set the listener for page change events.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the set of pages has changed.
     */
    void notifyDataSetChanged();
}
