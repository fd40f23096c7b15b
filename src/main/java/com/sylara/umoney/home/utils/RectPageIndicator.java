package com.sylara.umoney.home.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.sylara.umoney.ui.view.PageIndicator;

/**
 * Page indicator of the guide: one small bar a page, the current page's bar drawn solid.
 */
public class RectPageIndicator extends View implements PageIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public RectPageIndicator(Context context) {
        super(context);
    }

    public RectPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentItem() {
        return currentPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float width = 16 * density;
        float gap = 6 * density;
        float left = (getWidth() - count * width - (count - 1) * gap) / 2;
        float top = (getHeight() - 3 * density) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? Color.WHITE : 0x66FFFFFF);
            float x = left + i * (width + gap);
            canvas.drawRect(x, top, x + width, top + 3 * density, paint);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        listener = onPageChangeListener;
    }

    @Override
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager pager, int initialPosition) {
        setViewPager(pager);
        setCurrentItem(initialPosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
