/*
 * Contract for an indicator that follows a ViewPager's page changes: it binds to a pager,
 * optionally at a start position, selects an item, takes a separate page-change listener and is
 * told when the data set changes.
 */
package com.evdevik.EvdeVik.widget;

import android.support.v4.view.ViewPager;

public abstract interface PageIndicator extends ViewPager.OnPageChangeListener
{
    public abstract void setCurrentItem(int item);

    public abstract void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener);

    public abstract void setViewPager(ViewPager viewPager);

    public abstract void setViewPager(ViewPager viewPager, int initialPosition);

    public abstract void notifyDataSetChanged();
}
