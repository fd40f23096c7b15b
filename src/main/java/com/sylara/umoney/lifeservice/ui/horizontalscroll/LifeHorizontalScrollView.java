/*
 * Builds a horizontal strip of adapter views and, when one-by-one scrolling is on, snaps to a
 * neighbouring item after the finger lifts. setAdapter fills the LinearLayout that must be the
 * first child: a 15dp leading spacer, items separated by dividerWidth spacers, and a 15dp trailing
 * spacer. onTouchEvent records the latest action, onScrollChanged notes where a drag began, and on
 * ACTION_UP a delayed settleRunnable picks the next index and calls loadSelectedView. Each guarded
 * method first checks the static hotRunRedirect and, if it supports that method's signature
 * string, hands the call to HotRunProxy instead of running its own body.
 */
package com.sylara.umoney.lifeservice.ui.horizontalscroll;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.baidu.apollon.utils.DisplayUtils;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.BaseListAdapter;
import unnamed.LogUtil;

/**
 * 横向滚动列表，松手后滚动到选中的子项
 */
public class LifeHorizontalScrollView extends HorizontalScrollView {
    /**
     * Shared by all instances; while it is null, the guarded methods run their own bodies.
     */
    static HotRunRedirect hotRunRedirect;

    /**
     * 组间隔
     */
    private int dividerWidth = 0;

    /**
     * 子项个数达到该值才允许滚动
     */
    private int touchLimit = 1;
    /**
     * Created on the thread that builds the view, so settleRunnable runs on that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Scroll offset at the first scroll change of the current drag; compared with scrollX to get
     * the drag's direction and distance.
     */
    private int scrollStart = 0;
    /**
     * Latest horizontal offset reported by onScrollChanged.
     */
    private int scrollX = 0;
    //最近一次触摸事件的 action
    private int touchAction = -1;
    /**
     * Index the strip is snapped to; settleRunnable moves it by at most one per release and keeps
     * it between 0 and count - 1.
     */
    private int selectedIndex = 0;
    /**
     * Item width in pixels from setChildWidth; loadSelectedView uses it for both the stride and
     * the centering, so it must be set before snapping lands on the right item.
     */
    private int childWidth = 0;
    /**
     * True from the first scroll change during ACTION_MOVE until the next ACTION_UP; only then is
     * a settle posted, so a tap without scrolling does not snap.
     */
    private boolean scrolling = false;

    /**
     * When false, onTouchEvent passes events straight to HorizontalScrollView without recording
     * them, so no settle is ever posted.
     */
    private boolean scrollOneByOne = true;

    /**
     * The LinearLayout at child index 0 that setAdapter clears and refills.
     */
    private LinearLayout contentLayout;


    public LifeHorizontalScrollView(Context context) {
        super(context);

    }

    public LifeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onMeasure:(II)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onMeasure:(II)V", new Object[]{this, new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, hotRunRedirect);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onScrollChanged:(IIII)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onScrollChanged:(IIII)V", new Object[]{this, new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, hotRunRedirect);
        } else {
            super.onScrollChanged(l, t, oldl, oldt);

            // Recorded on every change, including flings and the smooth scrolls started by
            // loadSelectedView.
            this.scrollX = l;

            // Only a change while the finger is moving starts a drag; scrolls after ACTION_UP
            // leave scrollStart alone.
            if (touchAction == MotionEvent.ACTION_MOVE) {
                if (!scrolling) {
                    scrolling = true;
                    scrollStart = l;
                }
            }

        }

    }

    // 松手后根据滑动方向和距离切换选中项并滚动过去
    Runnable settleRunnable = new Runnable() {
        // Separate redirect for the runnable, checked independently of the view's own.
        static HotRunRedirect hotRunRedirect;

        @Override
        public void run() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("run:()V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("run:()V", new Object[]{this}, hotRunRedirect);
                return;
            }
            try {
                // At a density of 3 this is about 54 px, so a drag from scrollStart 200 to scrollX
                // 260 (60 px) advances one item, while a drag to 240 only re-centres the current
                // item.
                int moveTh = DisplayUtils.dip2px(context, 18);
                int absX = Math.abs(scrollX - scrollStart);
                // touchAction is read again because a new touch during the 100 ms delay replaces
                // it; then the index is kept and the current item is simply scrolled back into
                // place.
                if (touchAction == MotionEvent.ACTION_UP && absX > moveTh) {
                    if (scrollX > scrollStart) {
                        selectedIndex++;
                        if (selectedIndex > adapter.getCount() - 1) {
                            selectedIndex = adapter.getCount() - 1;
                        }
                    } else {
                        selectedIndex--;
                        if (selectedIndex < 0) {
                            selectedIndex = 0;
                        }
                    }
                }
                loadSelectedView(selectedIndex);
            } catch (Exception e) {
                // Any exception thrown above is logged and dropped here, so it never leaves the
                // posted callback.
                LogUtil.log("view have death");
            }
        }
    };

    protected void loadSelectedView(int position) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("loadSelectedView:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("loadSelectedView:(I)V", new Object[]{this, new Integer(position)}, hotRunRedirect);
            return;
        }
        // Out-of-range positions do nothing, which also covers an empty adapter.
        if (position < 0 || position > adapter.getCount() - 1) {
            return;
        }
        // Space left beside one item across the full display width; half of it is subtracted below
        // so the item sits centred.
        int hiddenWidth = DisplayUtils.getDisplayWidth(context) - childWidth;
        int offset = childWidth + dividerWidth;
        int listMargin = DisplayUtils.dip2px(context, 15);
        // Left edge of the item in the content: the leading spacer plus one item-plus-divider
        // stride per earlier item. Example: childWidth 300, dividerWidth 20, a 1080 px display and
        // a 45 px margin give position 2 an edge of 45 + 320 × 2 = 685, hiddenWidth 780, and a
        // scroll of 685 − 390 = 295, leaving 390 px on each side.
        int scrollTo = listMargin + offset * position;
        // The first item goes to the very start and the last to its own left edge rather than
        // centring; smoothScrollTo clamps to the scroll range.
        if (position == 0) {
            smoothScrollTo(0, 0);
        } else if (position == adapter.getCount() - 1) {
            smoothScrollTo(scrollTo, 0);
        } else {
            smoothScrollTo(scrollTo - hiddenWidth / 2, 0);
        }
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    public void setTouchLimit(int touchLimit) {
        this.touchLimit = touchLimit;
    }

    public void setChildWidth(int childWidth) {
        this.childWidth = childWidth;
    }

    private BaseListAdapter adapter;
    private Context context;

    public void setAdapter(BaseListAdapter adapter) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setAdapter:(Laiv;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setAdapter:(Laiv;)V", new Object[]{this, adapter}, hotRunRedirect);
            return;
        }
        this.adapter = adapter;
        // The first child is cast to LinearLayout and emptied, so each call rebuilds the whole
        // list.
        contentLayout = (LinearLayout) getChildAt(0);
        contentLayout.removeAllViews();
        // With no items the layout stays empty, without even the margin spacers.
        if (this.adapter.getCount() < 1) {
            return;
        }

        int listMargin = DisplayUtils.dip2px(getContext(), 15);
        addDivider(contentLayout, listMargin);

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Every view is created with no convertView, so all items exist at once.
            View view = adapter.getView(i, null, contentLayout);
            // Dividers go only between items, so n items get n − 1 of them.
            if (i > 0) {
                addDivider(contentLayout, dividerWidth);
            }
            contentLayout.addView(view);

            if (i == count - 1) {
                addDivider(contentLayout, listMargin);
            }
        }
    }

    public void setScrollOneByOne(boolean scrollOneByOne) {
        this.scrollOneByOne = scrollOneByOne;
    }

    private void addDivider(ViewGroup parent, int dividerWidth) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/view/ViewGroup;I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/view/ViewGroup;I)V", new Object[]{this, parent, new Integer(dividerWidth)}, hotRunRedirect);
            return;
        }
        // A width of 0 or less adds nothing, so the default dividerWidth of 0 packs items edge to
        // edge.
        if (dividerWidth > 0) {
            View divider = new View(getContext());
            LayoutParams params = new LayoutParams(dividerWidth, LayoutParams.MATCH_PARENT);
            divider.setLayoutParams(params);
            parent.addView(divider);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onTouchEvent:(Landroid/view/MotionEvent;)Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("onTouchEvent:(Landroid/view/MotionEvent;)Z", new Object[]{this, ev}, hotRunRedirect);
        }
        // With fewer items than touchLimit the event is consumed without being passed on, so the
        // strip cannot be dragged.
        if (adapter.getCount() < touchLimit) {
            return true;   
        }
        if (!scrollOneByOne) {
            return super.onTouchEvent(ev);  
        }
        // Stored before delegating, so the scroll changes raised inside super.onTouchEvent see the
        // current action.
        touchAction = ev.getAction();
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (scrolling) {
                scrolling = false;
                // The 100 ms delay means scroll changes arriving just after release are already in
                // scrollX when the runnable reads it.
                handler.postDelayed(settleRunnable, 100);
            }
        }
        return super.onTouchEvent(ev);
    }
}
