/*
 * Contract for a page indicator bound to a ViewPager. It gets the pager's page-change callbacks,
 * can pass them on to another listener and is refreshed through notifyDataSetChanged.
 */
package com.sylara.umoney.ui.view;

import android.support.v4.view.ViewPager;

import com.dalvolor.wallet.hotrun.HotRunRedirect;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    public static HotRunRedirect hotRunRedirect = null;

    void notifyDataSetChanged();

    void setCurrentItem(int i);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener);

    void setViewPager(ViewPager viewPager);

    void setViewPager(ViewPager viewPager, int i);
}
