/*
 * Scroll view that gives up a drag when the content is already at the top and the finger moves
 * down or stays still. Every other gesture goes to DistanceScrollView's own interception.
 */
package com.sylara.umoney.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

public class NestedScrollView extends DistanceScrollView {
    static HotRunRedirect hotRunRedirect;
    private int lastTouchY;

    public NestedScrollView(Context context) {
        super(context);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onInterceptTouchEvent:(Landroid/view/MotionEvent;)Z", hotRunRedirect)) {
            return ((Boolean) HotRunProxy.accessDispatch("onInterceptTouchEvent:(Landroid/view/MotionEvent;)Z", new Object[]{this, event}, hotRunRedirect)).booleanValue();
        }
        switch (event.getAction()) {
            case 0:
                // ACTION_DOWN stores the raw start Y. Later moves are compared against this start
                // point, not against the previous move.
                this.lastTouchY = (int) event.getRawY();
                break;
            case 2:
                // On ACTION_MOVE, a non-positive difference means the finger moved down or not at
                // all. Example: a press at 500 and a move to 520 give -20, so at scrollY 0 the
                // event is left to the children.
                if (this.lastTouchY - ((int) event.getRawY()) <= 0 && getScrollY() == 0) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(event);
    }
}
