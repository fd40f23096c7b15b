/*
 * A horizontally paging image banner that shows up to ten image cells side by side and advances to
 * the next one every three seconds, wrapping from the last page back to the first.
 * setFocusConfigInfo resets the scroll state, and populateFocusViews builds one cell per usable
 * entry and queues the first auto-scroll message. scrollToPage records a pendingPage and starts
 * the Scroller. computeScroll then applies the animation and, once it finishes, turns pendingPage
 * into currentPage, jumping across the wrap seam. Touch handling drags the content and picks a
 * target page from the release velocity, and dispatchDraw draws one page at rest or two neighbours
 * while moving.
 */
package com.sylara.umoney.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtil;

public class FocusImageViewGroup extends ViewGroup implements FocusImageCellLayout.PageSubmitListener {

    /**
     * At most this many entries of the bean list are examined when cells are built, so any entries
     * past the tenth get no page.
     */
    public static final int FOCUS_IMAGE_MAX = 10;
    /**
     * Shares the value 1 with AutoScrollHandler.MSG_MOVE_NEXT, which is why messages queued under
     * this name are handled there.
     */
    private static final int MSG_AUTO_SCROLL = 1;
    private static final int STATE_IDLE = 0x0;
    private static final int STATE_DRAGGING = 0x1;
    /**
     * 拖动时，用户速度足够大，切屏到手指方向的下一屏，默认为200个像素
     */
    private static final int FLING_VELOCITY_THRESHOLD = 200;

    private static final int INVALID_POINTER_ID = -1;
    
    /**
     * Marks that no animated page change is in flight. The values -1 and getChildCount() are also
     * used, as wrap-around targets before the first page and after the last.
     */
    private static final int NO_PENDING_PAGE = -999;
    
    /**
     * Tolerance used by isAtPage when comparing a fractional scroll offset in pages with a whole
     * page index.
     */
    private static final float FLOAT_EPSILON = 0.0000001f;

    private static final int AUTO_SCROLL_DELAY_MS = 3 * 1000;
    /**
     * When set and HotRunProxy supports a method's key, most methods forward their call through it
     * instead of running their own body.
     */
    static HotRunRedirect hotRunRedirect;
    private Scroller scroller;
    private Context context;
    private VelocityTracker velocityTracker;

    /**
     * Entries from the last setFocusConfigInfo call. Its size becomes pageCount, even when some
     * entries produce no child view.
     */
    private List<FocusImageBean> focusImages;

    /**
     * Id of the pointer whose X velocity is read on release. It is reset to INVALID_POINTER_ID
     * whenever a gesture ends.
     */
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Child index of the page at rest. It is only updated when a pending scroll resolves or when
     * content is reset.
     */
    private int currentPage;

    /**
     * Target child index of the current scroll animation, possibly -1 or getChildCount() for
     * wrap-around. It is cleared to NO_PENDING_PAGE once computeScroll settles it.
     */
    private int pendingPage = -999;

    /**
     * Scaled system touch slop. A quarter of it is enough for onInterceptTouchEvent to take over a
     * horizontal drag.
     */
    private int touchSlop;
    private int maxFlingVelocity;
    /**
     * X of the last handled touch point, used to compute each move's delta.
     */
    private float lastTouchX;
    private int scrollState =  STATE_IDLE;
    private OnFocusPageListener listener;
    /**
     * Child index whose tag_pos is reported to the listener. setPotDot sets it at the start of
     * each scroll.
     */
    private int dotIndex = 0;
    /**
     * True until the first onMeasure has scrolled to currentPage * width.
     */
    private boolean needsInitialScroll = true;
    private AutoScrollHandler handler;
    /**
     * Time in seconds, taken from System.nanoTime, of the last drag update. computeScroll uses it
     * to scale how far the scroll moves toward scrollPosition.
     */
    private float lastFrameTimeSec;
    /**
     * During a drag this is the target scroll X that computeScroll eases toward. While the
     * Scroller runs it mirrors the Scroller's current X.
     */
    private float scrollPosition;

    //以下为fling滚屏参数
    private static final float SMOOTH_MAX_VELOCITY_SCALE = 2500;

    //步行速度控制在每屏120ms
    private static final int STEP_DURATION_MS = 60;
    /**
     * Scales the velocity-based extra time in scrollToPage. At a velocity of 2500 px/s, a 120 ms
     * base becomes 120 + 120 * 0.23 = 147 ms.
     */
    private static final float TOUCH_DURATION_FACTOR = 0.23f;
    /**
     * Extra time added to a zero-velocity snap. snapToNearestPage also passes it into
     * scrollToPage's velocity slot.
     */
    private static final int SNAP_DURATION_MS = 100;

    private static final float NANOS_PER_SECOND = 1000000000.0f;
    private static final float FRICTION = 0.75f;
    /**
     * ln(0.75) is about -0.2877, so this is about -0.0556. exp(t / DECAY_CONSTANT) equals 0.75
     * when t is 0.016 s and shrinks toward 0 as t grows.
     */
    private static final float DECAY_CONSTANT = (float)(0.016 / Math.log(FRICTION));
    /**
     * Number of bean entries from the last setFocusConfigInfo, starting at 1 before any data.
     * Several paths skip drag and auto-scroll when it is not above 1.
     */
    private int pageCount = 1;

    public FocusImageViewGroup(Context context) {
        this(context, null);
    }

    public FocusImageViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusImageViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Lazily obtains a VelocityTracker and feeds it the event. recycleVelocityTracker releases it
     * at the end of each gesture, so the next gesture obtains a fresh one.
     */
    private void trackVelocity(MotionEvent event) {
        // Redirect guard: when a redirect is installed and reports support for this key, the call
        // is forwarded with this and the arguments, and the local body below is skipped.
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/view/MotionEvent;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/view/MotionEvent;)V", new Object[]{this, event}, hotRunRedirect);
            return ;
        }
        if(velocityTracker == null){
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
    }

    /**
     * Runs three mutually exclusive phases, each only when there is more than one page: stepping
     * an active Scroller animation, settling a finished animation's pendingPage, or easing toward
     * the drag target.
     */
    @Override
    public void computeScroll() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("computeScroll:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("computeScroll:()V", new Object[]{this}, hotRunRedirect);
            return ;
        }
        // While the Scroller is animating, copy its X into both the view scroll and
        // scrollPosition, then request another frame so the animation keeps advancing.
        if (scroller.computeScrollOffset() && pageCount > 1){
            scrollPosition = scroller.getCurrX();
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }else if (pendingPage != NO_PENDING_PAGE && pageCount > 1) {
            if (pendingPage == -1) {
                // We're scrolling to the last page of the previous set of pages.
                currentPage = getChildCount() - 1;
                // Set the scroll to the last page of the previous set of pages.
                scrollTo(currentPage * getWidth(), getScrollY());
            } else if (pendingPage == getChildCount()) {
                // We're scrolling to the first page of the next set of pages.
                currentPage = 0;
                // Set the scroll to the first page of the next set of pages.
                scrollTo(0, getScrollY());
            } else {
                // Ordinary targets are clamped into 0..childCount-1, and the scroll stays where
                // the Scroller left it.
                currentPage = Math.max(0, Math.min(pendingPage, getChildCount() - 1));
            }
            // Clearing this returns dispatchDraw to drawing only currentPage and lets later
            // scrolls start from a settled state.
            pendingPage = NO_PENDING_PAGE;
        }else if(scrollState == STATE_DRAGGING && pageCount > 1){
            float now = System.nanoTime() / NANOS_PER_SECOND;
            float timeDelta = now - lastFrameTimeSec;
            // Fraction of the remaining gap to move this frame. For example, 16 ms after the last
            // move it is about 0.75, so a 100 px gap moves 75 px. The fraction gets smaller the
            // longer no move arrives.
            float newPos = (float)Math.exp(timeDelta / DECAY_CONSTANT);
            float lastDelta = scrollPosition - getScrollX();
            float deltaPos =  lastDelta * newPos;

            // Calls super.scrollTo directly, so the remainder is truncated to whole pixels and
            // scrollPosition is left untouched.
            super.scrollTo(getScrollX() + (int) deltaPos, getScrollY());
        }
    }

    /**
     * Draws either the single settled page or the one or two pages overlapping the viewport. At
     * the seam it shifts the canvas by the full content width so the last and first pages appear
     * next to each other.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("dispatchDraw:(Landroid/graphics/Canvas;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("dispatchDraw:(Landroid/graphics/Canvas;)V", new Object[]{this, canvas}, hotRunRedirect);
            return ;
        }
        if (getChildCount() == 0){
            return;
        }

        // At rest, with no drag and no pending target, only currentPage can be visible, so its
        // neighbours are not drawn.
        if (scrollState != STATE_DRAGGING && pendingPage == NO_PENDING_PAGE) {
            // If we are not scrolling or flinging, draw only the current page.
            drawChild(canvas, getChildAt(currentPage), getDrawingTime());
        } else {
            // Draw the current page and the scrolling page
            final long drawingTime = getDrawingTime();
            final int pageWidth = getWidth();
            // Scroll position measured in pages. For example, with a width of 1080 and scrollX
            // 1620 this is 1.5, so pages 1 and 2 overlap the viewport.
            final float viewportOffset = (float) getScrollX() / pageWidth;
            final int nPages = getChildCount();
            final int leftPage;
            final int rightPage;
            // A negative offset means the viewport has been dragged or animated left of page 0, so
            // the last page must appear on the left.
            final boolean isBeforeFirst = viewportOffset < 0;
            if (isBeforeFirst) {
                leftPage = nPages - 1;
                rightPage = 0;
            } else {
                // Clamping to nPages-1 covers scrolling past the last page. There the right
                // neighbour wraps to 0 through the modulo.
                leftPage = Math.min((int) viewportOffset, nPages - 1);
                rightPage = (leftPage + 1) % nPages;
            }

            if (isValidPage(leftPage)) {
                // Shift the canvas to draw the last page in front of the first one
                if (rightPage == 0 && isBeforeFirst) {
                    // The last child is laid out at (n-1)*width. Shifting it left by n*width
                    // places it at -width, just before page 0. For example, with 4 pages of 1080,
                    // it draws at -1080..0 while the viewport starts at -540.
                    final int totalWidth = nPages * pageWidth;
                    canvas.translate(-totalWidth, 0);
                    drawChild(canvas, getChildAt(leftPage), drawingTime);
                    canvas.translate(totalWidth, 0);
                } else {
                    drawChild(canvas, getChildAt(leftPage), drawingTime);
                }
            }

            // When the offset lies exactly on leftPage, the right neighbour would be fully
            // off-screen, so it is skipped.
            if (!isAtPage(viewportOffset, leftPage) && isValidPage(rightPage)) {
                // Only draw the right page if it doesn't occlude the focused leftPage
                if (rightPage == 0 && !isBeforeFirst) {
                    // Page 0 is laid out at 0, so shifting right by n*width puts it directly after
                    // the last page for the wrap from last to first.
                    final int totalWidth = nPages * pageWidth;
                    canvas.translate(totalWidth, 0);
                    drawChild(canvas, getChildAt(rightPage), drawingTime);
                    canvas.translate(-totalWidth, 0);
                } else {
                    drawChild(canvas, getChildAt(rightPage), drawingTime);
                }
            }
        }
    }

    /**
     * Null canvas or child draws nothing and returns false, meaning no further invalidation is
     * requested.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("drawChild:(Landroid/graphics/Canvas;Landroid/view/View;J)Z", hotRunRedirect)) {
            return ((Boolean)HotRunProxy.accessDispatch("drawChild:(Landroid/graphics/Canvas;Landroid/view/View;J)Z", new Object[]{this, canvas, child, new Long(drawingTime)}, hotRunRedirect)).booleanValue();
        }
        if (canvas == null || child == null) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * True when the fractional page offset is within FLOAT_EPSILON of the whole page index.
     */
    private boolean isAtPage(float viewportOffset, int page) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(FI)Z", hotRunRedirect)) {
            return ((Boolean)HotRunProxy.accessDispatch("a:(FI)Z", new Object[]{this, new Float(viewportOffset), new Integer(page)}, hotRunRedirect)).booleanValue();
        }
        return Math.abs(viewportOffset - page) < FLOAT_EPSILON;
    }

    /**
     * Caches system touch thresholds, creates an idle Scroller and the weakly referencing
     * auto-scroll handler, and then reports the initial position.
     */
    private void init(Context context, AttributeSet attrs) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/content/Context;Landroid/util/AttributeSet;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/content/Context;Landroid/util/AttributeSet;)V", new Object[]{this, context, attrs}, hotRunRedirect);
            return ;
        }
        this.context = context;
        currentPage = 0;
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new Scroller(getContext());
        scroller.abortAnimation();
        handler = new AutoScrollHandler(this);
        notifyInitialPosition();
    }

    /**
     * Reports page 0 with a count of 0 to the listener, if one is set.
     */
    private void notifyInitialPosition() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return ;
        }
        if (listener != null) {
            listener.onPageChanged(0, 0);
        }
    }

    /**
     * Decides whether this group takes the gesture from its children. It returns true when a drag
     * is underway, or when a press lands while a page animation is still running. From then on
     * events go to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onInterceptTouchEvent:(Landroid/view/MotionEvent;)Z", hotRunRedirect)) {
            return((Boolean)HotRunProxy.accessDispatch("onInterceptTouchEvent:(Landroid/view/MotionEvent;)Z", new Object[]{this, ev}, hotRunRedirect)).booleanValue();
        }
        // Velocity is tracked here too, so a drag taken over mid-gesture still has its early
        // movement when the fling speed is computed.
        trackVelocity(ev);

        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            // A press that lands while the Scroller is still moving is treated as dragging
            // immediately, so the moving page can be caught. With one page, children always keep
            // the touch.
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                activePointerId = ev.getPointerId(0);

                if(pageCount == 1){
                    scrollState = STATE_IDLE;
                }else {
                    scrollState = scroller.isFinished() ? STATE_IDLE : STATE_DRAGGING;
                }

                // Remove any pending auto scroll
                if (handler.hasMessages(MSG_AUTO_SCROLL)) {
                    handler.removeMessages(MSG_AUTO_SCROLL);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final int pointerIndex = ev.findPointerIndex(activePointerId);

                // findPointerIndex returns -1 for an unknown id. INVALID_POINTER_ID has the same
                // value.
                if (pointerIndex == INVALID_POINTER_ID) {
                    break;
                }
                final float x = ev.getX(pointerIndex);
                // A quarter of the touch slop is enough to start dragging. For example, a slop of
                // 16 px gives 4 px. The parent is also told not to intercept, so it cannot take
                // the horizontal drag away.
                final float deltaX = Math.abs(x - lastTouchX);
                // Touch to scroll, disallow parent intercept
                if ((int)deltaX >= (touchSlop >> 2)) {
                    // Scroll to follow the motion event
                    requestDisallowInterceptTouchEvent(true);
                    scrollState = STATE_DRAGGING;
                    lastTouchX = x;
                    // Seeds the drag target at the current scroll, so easing in computeScroll
                    // starts with no jump.
                    scrollPosition = getScrollX();
                    lastFrameTimeSec = System.nanoTime() / NANOS_PER_SECOND;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release the drag.
                scrollState = STATE_IDLE;
                activePointerId = INVALID_POINTER_ID;
                recycleVelocityTracker();

                // Only one auto-scroll message is kept queued, and none is queued when there is a
                // single page.
                if(!handler.hasMessages(MSG_AUTO_SCROLL) && pageCount > 1) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_AUTO_SCROLL), AUTO_SCROLL_DELAY_MS);
                }
                break;

            default:
                break;
        }

        // Any state other than idle claims the gesture for onTouchEvent.
        return scrollState != STATE_IDLE;
    }

    /**
     * Moves the drag target with the finger. On release it chooses a page from the position and
     * velocity and animates to it through scrollToPage. With one page it declines all events, so
     * children handle them.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onTouchEvent:(Landroid/view/MotionEvent;)Z", hotRunRedirect)) {
            return ((Boolean)HotRunProxy.accessDispatch("onTouchEvent:(Landroid/view/MotionEvent;)Z", new Object[]{this, event}, hotRunRedirect)).booleanValue();
        }
        if(pageCount == 1){
            return false;
        }
        // The parent is kept from intercepting for the whole gesture once this group handles it.
        requestDisallowInterceptTouchEvent(true);
        trackVelocity(event);

        final int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN: {
                // A new press stops any running animation. pendingPage stays set, so the next
                // computeScroll still settles currentPage.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                lastTouchX = event.getX();
                activePointerId = event.getPointerId(0);

                break;
            }
            
            case MotionEvent.ACTION_MOVE: {
                scrollState = STATE_DRAGGING;
                // The target is rebased on the actual scroll before each move, so each move adds
                // to where the content is rather than to a stale target.
                scrollPosition = getScrollX();

                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex == -1)
                    break;

                final float x = event.getX();
                // Positive when the finger moves left, which advances toward later pages. Negative
                // when it moves right, toward earlier pages.
                final float deltaX = (lastTouchX - x);

                lastTouchX = x;
                if(deltaX < 0){
                    //header
                    if(scrollPosition > 0) {
                        // While right of page 0, a rightward finger move is clamped so the target
                        // stops at 0. For example, a target of 30 with a delta of -50 gives 0. A
                        // drag already at or left of 0 is not clamped, so the last page can be
                        // pulled in from the left.
                        scrollPosition = scrollPosition + Math.max(-scrollPosition, deltaX);
                        lastFrameTimeSec = System.nanoTime() / NANOS_PER_SECOND;
                        invalidate();
                    }else{
                        scrollPosition = scrollPosition + deltaX;
                        lastFrameTimeSec = System.nanoTime() / NANOS_PER_SECOND;

                        invalidate();
                    }
                }else if(deltaX > 0) {
                    //footer
                    View child = getChildAt(getChildCount() - 1);

                    // The last child's right edge is the end of the content, n*width once laid
                    // out. For example, with 3 pages of 1000, a target of 2980 and a delta of 50
                    // stops at 3000.
                    final float rightBound = child == null ? scrollPosition : (float)child.getRight();
                    final float range = rightBound - scrollPosition;
                    if(range > 0) {
                        scrollPosition = scrollPosition + Math.min(range, deltaX);
                        lastFrameTimeSec = System.nanoTime() / NANOS_PER_SECOND;
                        invalidate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Only a drag is turned into a page change. A press without a drag just clears
                // state and requeues auto-scroll.
                if (scrollState == STATE_DRAGGING) {
                    // Velocity is in pixels per second and capped at the system maximum fling
                    // velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final int velocity;
                    // API levels above 7 can read the velocity of the tracked pointer. Older
                    // levels only offer the primary pointer's velocity.
                    if (Build.VERSION.SDK_INT > 7) {
                        velocity = (int) velocityTracker.getXVelocity(activePointerId);
                    } else {
                        velocity = (int) velocityTracker.getXVelocity();
                    }

                    final int width = getWidth();
                    // Nearest page by rounding the scroll to the closest page boundary. For
                    // example, with a width of 1000, scrollX 1400 gives page 1 and scrollX 1600
                    // gives page 2.
                    int whichPage = (int) Math.floor((getScrollX() + (width >> 1)) / width);
                    final float currPage = (float)getScrollX() / width;

                    // Positive velocity means the finger moved right, toward earlier pages. For
                    // example, with currentPage 1 and scrollX 1600, whichPage is 2 and currPage is
                    // 1.6 < 2, so the target becomes min(2, 0) = 0.
                    if (velocity > FLING_VELOCITY_THRESHOLD && currentPage > -1) {
                        whichPage = Math.min(whichPage, currPage < whichPage ? currentPage - 1 : currentPage);
                        scrollToPage(whichPage, velocity);
                    } else if (velocity < -FLING_VELOCITY_THRESHOLD && currentPage < getChildCount()) {
                        // Mirror case for a leftward fling. Past the rounded page the target is at
                        // least currentPage + 1, otherwise at least currentPage.
                        whichPage = Math.max(whichPage, currPage > whichPage ? currentPage + 1 : currentPage);
                        scrollToPage(whichPage, velocity);
                    } else {
                        // Slow release: settle on the nearest page with the zero-velocity
                        // duration.
                        scrollToPage(whichPage, 0);
                    }
                }

                scrollState = STATE_IDLE;
                activePointerId = INVALID_POINTER_ID;
                recycleVelocityTracker();

                if(!handler.hasMessages(MSG_AUTO_SCROLL) && pageCount > 1) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_AUTO_SCROLL), AUTO_SCROLL_DELAY_MS);
                }
                break;
            }
            default:
                break;
        }

        return true;
    }

    /**
     * Lays visible children left to right, each at its measured size from the top. With every
     * child measured at the group's width, child i starts at i * width, which the page arithmetic
     * elsewhere relies on.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onLayout:(ZIIII)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onLayout:(ZIIII)V", new Object[]{this, new Boolean(changed), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, hotRunRedirect);
            return ;
        }
        int childTop = 0;
        int childBottom = 0;
        int childLeft = 0;
        int childRight = 0;

        //水平布局
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // GONE children take no horizontal slot, so later children shift left by that width.
            if (child.getVisibility() != View.GONE) {
                childRight =  child.getMeasuredWidth() + childLeft;
                childBottom = child.getMeasuredHeight();
                child.layout(childLeft, childTop, childRight, childBottom);
                childLeft = childRight;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onDetachedFromWindow:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onDetachedFromWindow:()V", new Object[]{this}, hotRunRedirect);
            return ;
        }
        super.onDetachedFromWindow();
        // Stops the self-rescheduling auto-scroll chain so it does not keep running while
        // detached.
        handler.removeMessages(MSG_AUTO_SCROLL);
    }

    @Override
    protected void onAttachedToWindow() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onAttachedToWindow:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onAttachedToWindow:()V", new Object[]{this}, hotRunRedirect);
            return ;
        }
        super.onAttachedToWindow();
        // Restarts auto-advance when reattached, but only if there is more than one page and no
        // message is already queued.
        if(handler != null && !handler.hasMessages(MSG_AUTO_SCROLL) && pageCount > 1) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_AUTO_SCROLL), AUTO_SCROLL_DELAY_MS);
        }
    }

    /**
     * Takes the full size offered by the parent and measures each child from its own layout
     * params. Cells built here use MATCH_PARENT, so each page is exactly as large as the banner.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onMeasure:(II)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onMeasure:(II)V", new Object[]{this, new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, hotRunRedirect);
            return ;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = child.getLayoutParams();
            int childWidthMeasureSpec;
            int childHeightMeasureSpec;

            if (lp.width > 0) {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            } else if (lp.width == LayoutParams.MATCH_PARENT) {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            } else if (lp.width == LayoutParams.WRAP_CONTENT) {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            } else {
                // Any other negative layout value gets a spec of 0, which is UNSPECIFIED with no
                // size.
                childWidthMeasureSpec = 0;
            }

            if (lp.height > 0) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.MATCH_PARENT) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.WRAP_CONTENT) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            } else {
                childHeightMeasureSpec = 0;
            }
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        // The first measure positions the scroll on currentPage, because a width is only known
        // from here on.
        if (needsInitialScroll) {
            scrollTo(currentPage * width, 0);
            needsInitialScroll = false;
        }
    }

    @Override
    public void submitPage(int pageNo) {
        
    }

    /**
     * Recycling returns the tracker to the framework pool. The field is nulled so trackVelocity
     * obtains a new one for the next gesture.
     */
    private void recycleVelocityTracker() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
            return ;
        }
        if(velocityTracker != null){
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private boolean isValidPage(int page) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(I)Z", hotRunRedirect)) {
            return ((Boolean)HotRunProxy.accessDispatch("a:(I)Z", new Object[]{this, new Integer(page)}, hotRunRedirect)).booleanValue();
        }
        return !(page < 0 || page >= getChildCount());
    }

    /**
     * Registers the page listener and immediately reports currentPage, which is a child index,
     * along with pageCount.
     */
    public void setCurrFocusImagePos(OnFocusPageListener listener) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setCurrFocusImagePos:(Lcom/sylara/umoney/ui/view/FocusImageViewGroup$a;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setCurrFocusImagePos:(Lcom/sylara/umoney/ui/view/FocusImageViewGroup$a;)V", new Object[]{this, listener}, hotRunRedirect);
            return ;
        }
        this.listener = listener;
        if (listener != null) {
            listener.onPageChanged(currentPage, pageCount);
        }
    }

    /**
     * Advances automatically by at least one page from currentPage. On the last page the target is
     * getChildCount(), which scrollToPage animates past the end and computeScroll then wraps back
     * to page 0.
     */
    private void snapToNearestPage(){
        if (hotRunRedirect != null && HotRunProxy.isSupport("c:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("c:()V", new Object[]{this}, hotRunRedirect);
            return ;
        }
        final int width = getWidth();
        // A zero width would divide by zero below. Before layout there is nothing to page.
        if (width == 0){
            return;
        }

        final int deltaX = getScrollX() + (width >> 1);
        int dstPage = (int) Math.floor(deltaX / width);
        // Forces progress even when rounding lands on the current page. For example, with
        // currentPage 2 and scrollX 2100 at a width of 1000, rounding gives 2, so the target is 3.
        dstPage = Math.max(dstPage, currentPage + 1);
        // The 100 here fills scrollToPage's velocity slot. A one-page move therefore lasts 120 +
        // 120 / (100 / 2500) * 0.23 = 810 ms.
        scrollToPage(dstPage, SNAP_DURATION_MS);
    }

    /**
     * Starts a Scroller animation toward whichPage and announces the new position through
     * setPotDot. computeScroll commits currentPage only after the animation ends.
     */
    private void scrollToPage(int whichPage, int velocity) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(II)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(II)V", new Object[]{this, new Integer(whichPage), new Integer(velocity)}, hotRunRedirect);
            return ;
        }
        // Targets are clamped to -1..childCount. The two ends are the wrap positions one page
        // before the first and one after the last.
        whichPage = Math.max(-1, Math.min(whichPage, getChildCount()));
        pendingPage = whichPage;
        final View focusedChild = getFocusedChild();
        // Focus is cleared from the outgoing page when the page actually changes.
        if (focusedChild != null && whichPage != currentPage && focusedChild == getChildAt(currentPage)) {
            focusedChild.clearFocus();
        }

        // Always at least one page, so the base duration is at least (1 + 1) * 60 = 120 ms.
        final int pagesToMove = Math.max(1, Math.abs(whichPage - currentPage));
        // The distance is measured from the current scroll, so a partial drag animates only the
        // remainder.
        final int delta = whichPage * getWidth() - getScrollX();
        int duration = (pagesToMove + 1) * STEP_DURATION_MS;

        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        final int velocityAbs = Math.abs(velocity);
        if (velocityAbs > 0) {
            // Stretch the duration relative to the fling velocity
            final float baseDuration = duration;
            // Faster flings get less extra time. For example, a one-page move at 5000 px/s lasts
            // 120 + 120 / 2 * 0.23 = 133 ms, and at 1250 px/s it lasts 175 ms.
            duration = (int) (baseDuration + baseDuration / (velocityAbs / SMOOTH_MAX_VELOCITY_SCALE) * TOUCH_DURATION_FACTOR);
        } else {
            duration += SNAP_DURATION_MS;
        }

        // The vertical position is always animated to 0.
        scroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();

        // Reports the target now, at the start of the animation, rather than when computeScroll
        // settles it.
        setPotDot(pageCount);
    }

    /**
     * Resolves pendingPage into a child index with the same wrap rules computeScroll uses. It then
     * reports that child's tag_pos, the position in the bean list, together with the given count.
     * A child without a tag_pos reports nothing.
     */
    void setPotDot(int pageCount) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setPotDot:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setPotDot:(I)V", new Object[]{this, new Integer(pageCount)}, hotRunRedirect);
            return ;
        }
        if (pendingPage == -1) {
            // We're scrolling to the last page of the previous set of pages.
            dotIndex = getChildCount() - 1;
        } else if (pendingPage == getChildCount()) {
            // We're scrolling to the first page of the next set of pages.
            dotIndex = 0;
        } else {
            dotIndex = Math.max(0, Math.min(pendingPage, getChildCount() - 1));
        }
        // tag_pos can differ from the child index because entries without an image are skipped.
        if (listener != null && getChildAt(dotIndex) != null && (Integer) getChildAt(dotIndex).getTag(R.id.tag_pos) != null) {
            int focusInfoPos = (int) ((Integer) getChildAt(dotIndex).getTag(R.id.tag_pos));
            listener.onPageChanged(focusInfoPos, pageCount);
        }
    }

    /**
     * 每3s移动到下一个页
     */
    public void moveToNext(){
        if (hotRunRedirect != null && HotRunProxy.isSupport("moveToNext:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("moveToNext:()V", new Object[]{this}, hotRunRedirect);
            return ;
        }
        // An auto tick is ignored while any animation is still running, so ticks never interrupt a
        // move.
        if(scroller.isFinished()){
            snapToNearestPage();
            invalidate();
        }
    }

    /**
     * Replaces the banner content. A null list becomes empty. Pending auto-scroll, any animation,
     * the scroll offset and all page indices are reset before the cells are rebuilt.
     */
    public void setFocusConfigInfo(List<FocusImageBean> lifeFocusInfos) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setFocusConfigInfo:(Ljava/util/List;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setFocusConfigInfo:(Ljava/util/List;)V", new Object[]{this, lifeFocusInfos}, hotRunRedirect);
            return ;
        }
        if (lifeFocusInfos == null) {
            lifeFocusInfos = new ArrayList<>();
        }
        handler.removeMessages(MSG_AUTO_SCROLL);

        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scrollTo(0, 0);
        currentPage = 0;
        pendingPage = NO_PENDING_PAGE;
        dotIndex = 0;
        // A new idle Scroller is created, so no finished animation state from the old content
        // carries over.
        scroller = new Scroller(context);
        scroller.abortAnimation();
        invalidate();

        focusImages = lifeFocusInfos;
        populateFocusViews();
    }

    /**
     * Rebuilds the child cells from focusImages and schedules the next auto-scroll tick.
     */
    private void populateFocusViews() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("d:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("d:()V", new Object[]{this}, hotRunRedirect);
            return ;
        }
        removeAllViews();
        // pageCount counts every list entry, including skipped ones and any beyond the tenth, so
        // it can exceed getChildCount().
        pageCount = focusImages.size();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < Math.min(pageCount, FOCUS_IMAGE_MAX); i++) {
            FocusImageBean bean = focusImages.get(i);
            // Entries with no image URL are skipped, so child index and list position can differ.
            // If entry 0 is skipped, child 0 carries tag_pos 1.
            if (bean == null || TextUtils.isEmpty(bean.imgUrl)) {
                continue;
            }
            FocusImageCellLayout cellLayout = new FocusImageCellLayout(context);
            cellLayout.getFocusView().setScaleType(ImageView.ScaleType.FIT_XY);
            bindAccessibility(cellLayout, bean.originObj);

            addView(cellLayout, params);
            // Any previous image and remote drawable are cleared before the URL is set.
            cellLayout.getFocusView().setImageResource(0);
            cellLayout.getFocusView().releaseRemoteDrawable();
            cellLayout.getFocusView().setImageUrl(bean.imgUrl);
            // The list index is stored under tag_pos for setPotDot. The source object becomes the
            // plain tag.
            cellLayout.setTag(R.id.tag_pos, i);
            cellLayout.setTag(bean.originObj);
            // On click, stops any page animation, disables the cell for 600 ms so rapid repeat
            // taps are ignored, and then calls the entry's own listener if it has one.
            cellLayout.setOnClickListener(new OnClickListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onClick(View v) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
                        return;
                    }
                    LogUtil.log("focusimg", "click");
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    v.setClickable(false);
                    // Re-enable clicks after a short delay
                    handler.postDelayed(new Runnable() {
                        static HotRunRedirect hotRunRedirect;

                        @Override
                        public void run() {
                            if (hotRunRedirect != null && HotRunProxy.isSupport("run:()V", hotRunRedirect)) {
                                HotRunProxy.accessDispatch("run:()V", new Object[]{this}, hotRunRedirect);
                                return;
                            }
                            v.setClickable(true);
                        }
                    }, 600);
                    // The listener comes from the bean captured for this cell, so each cell calls
                    // its own entry's listener.
                    if (bean.clickListener != null) {
                        LogUtil.log("focusimg", "call click listener");
                        bean.clickListener.onClick(v);
                    }
                }
            });
        }

        // Queued even with one page. The pageCount > 1 guards in computeScroll keep a single page
        // from moving.
        if (!handler.hasMessages(MSG_AUTO_SCROLL)) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_AUTO_SCROLL), AUTO_SCROLL_DELAY_MS);
        }
    }

    /**
     * A content description is set only when the object is a LifeItem with a non-empty
     * voice_over_desc. Otherwise the cell keeps its default.
     */
    private void bindAccessibility(FocusImageCellLayout focus, Object originObj) {
        String desc = null;
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/ui/view/FocusImageCellLayout;Ljava/lang/Object;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/ui/view/FocusImageCellLayout;Ljava/lang/Object;)V", new Object[]{this, focus, originObj}, hotRunRedirect);
            return;
        }
        if (originObj instanceof LifeServiceResponse.LifeItem) {
            desc = ((LifeServiceResponse.LifeItem) originObj).voice_over_desc;
        }
        if (!TextUtils.isEmpty(desc)) {
            focus.setContentDescription(desc);
        }
    }

    /**
     * One banner entry. An entry with a null or empty imgUrl gets no page.
     */
    public static final class FocusImageBean implements Serializable {
        static HotRunRedirect hotRunRedirect;
        /**
         * Called after the cell's own click handling. When it is null, only the cell's click
         * handling runs.
         */
        public OnClickListener clickListener;
        public String imgUrl;
        /**
         * Used for the accessibility description and stored as the cell's plain tag.
         */
        public Object originObj;
    }

    /**
     * Drives auto-advance. Each handled tick calls moveToNext and queues the next tick three
     * seconds later, so one chain runs until removeMessages clears it.
     */
    static class AutoScrollHandler extends Handler {
        static HotRunRedirect hotRunRedirect;

        public static final int MSG_MOVE_NEXT = 1;

        /**
         * Held weakly, so queued messages do not keep a discarded banner alive. Once the view is
         * gone, ticks stop rescheduling.
         */
        private WeakReference<FocusImageViewGroup> ownerRef;

        public AutoScrollHandler(FocusImageViewGroup toAutoScroll) {
            ownerRef = new WeakReference<>(toAutoScroll);
        }

        @Override
        public void handleMessage(Message msg) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("handleMessage:(Landroid/os/Message;)V", hotRunRedirect)) {
                HotRunProxy.accessDispatch("handleMessage:(Landroid/os/Message;)V", new Object[]{this, msg}, hotRunRedirect);
                return;
            }
            FocusImageViewGroup toAutoScroll = ownerRef.get();
            // With no owner left, nothing is rescheduled, which ends the chain.
            if (msg == null || toAutoScroll == null) {
                return;
            }

            switch (msg.what) {
                case MSG_MOVE_NEXT:
                    toAutoScroll.moveToNext();
                    // Rescheduled after every tick, even one that moveToNext ignored because an
                    // animation was running.
                    sendMessageDelayed(obtainMessage(MSG_MOVE_NEXT), AUTO_SCROLL_DELAY_MS);
                    break;
            }
        }
    }

    public interface OnFocusPageListener {
        HotRunRedirect hotRunRedirect = null;

        /**
         * Receives a list position and a count. setPotDot passes tag_pos and pageCount,
         * setCurrFocusImagePos passes currentPage and pageCount, and notifyInitialPosition passes
         * 0 and 0.
         */
        void onPageChanged(int focusInfoPos, int count);
    }
}
