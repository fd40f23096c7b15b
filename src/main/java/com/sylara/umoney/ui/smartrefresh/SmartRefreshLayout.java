package com.sylara.umoney.ui.smartrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sylara.umoney.ui.smartrefresh.constant.RefreshState;

import unnamed.LoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.RefreshHeader;
import unnamed.RefreshKernel;
import unnamed.ViewParams;

/**
 * Pull-to-refresh layout: a header above one content view. Pulling the content down past the header's trigger
 * height refreshes; reaching the end of the content (by scrolling or pulling up) loads more.
 */
public class SmartRefreshLayout extends FrameLayout implements ViewParams {

    private RefreshHeader header;
    private View content;
    private RefreshState state = RefreshState.None;
    private int spinner;
    private int moveOffset;
    private int headerHeight;
    private float triggerRate = 1f;
    private float maxDragRate = 2.5f;
    private float insetStart;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean loadMoreWhenContentNotFull = true;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private LoadMoreListener loadMoreListener;
    private ValueAnimator animator;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    private final RefreshKernel kernel = new RefreshKernel() {
        @Override
        public ViewParams getRefreshLayout() {
            return SmartRefreshLayout.this;
        }

        @Override
        public void setState(RefreshState newState) {
            SmartRefreshLayout.this.setState(newState);
        }

        @Override
        public void finishTwoLevel() {
            setState(RefreshState.TwoLevelFinish);
            setState(RefreshState.None);
        }

        @Override
        public void moveSpinner(int offset, boolean isDragging) {
            SmartRefreshLayout.this.moveSpinner(offset, isDragging);
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (content == null) {
                content = child;
            }
        }
        if (content != null) {
            content.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                    autoLoadMore();
                }
            });
        }
        if (header != null) {
            initHeader();
        }
    }

    private void initHeader() {
        header.resetLayoutConfig(this);
        header.onInitialized(kernel, headerHeight, (int) (headerHeight * maxDragRate));
    }

    public RefreshHeader getRefreshHeader() {
        return header;
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        addView(newHeader.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initHeader();
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    public int getSpinner() {
        return spinner;
    }

    /** The spinner offset the layout rests at (a header may keep itself partly open). */
    public void setMoveOffset(int offset) {
        moveOffset = offset;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenContentNotFull = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        return this;
    }

    @Override
    public ViewParams setHeaderTriggerRate(float rate) {
        triggerRate = rate;
        return this;
    }

    @Override
    public ViewParams setHeaderInsetStart(float insetDp) {
        insetStart = insetDp * getResources().getDisplayMetrics().density;
        requestLayout();
        return this;
    }

    @Override
    public ViewParams setHeaderMaxDragRate(float rate) {
        maxDragRate = rate;
        return this;
    }

    @Override
    public ViewParams finishRefresh() {
        noMoreData = false;
        if (state == RefreshState.Refreshing || state == RefreshState.RefreshReleased) {
            if (header != null) {
                header.onFinish(this, true);
            }
            setState(RefreshState.RefreshFinish);
            animateSpinner(moveOffset, RefreshState.None);
        }
        return this;
    }

    @Override
    public ViewParams finishLoadMore() {
        if (state == RefreshState.Loading || state == RefreshState.LoadReleased) {
            setState(RefreshState.LoadFinish);
            animateSpinner(moveOffset, RefreshState.None);
        }
        return this;
    }

    public ViewParams finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
        return this;
    }

    private void setState(RefreshState newState) {
        if (newState == state) {
            return;
        }
        RefreshState old = state;
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
    }

    private boolean canLoadMore() {
        return enableLoadMore && loadMoreListener != null && !noMoreData && content != null
                && !content.canScrollVertically(1) && (loadMoreWhenContentNotFull || content.canScrollVertically(-1));
    }

    private void autoLoadMore() {
        if (enableAutoLoadMore && state == RefreshState.None && canLoadMore()) {
            startLoadMore();
        }
    }

    private void startLoadMore() {
        setState(RefreshState.LoadReleased);
        setState(RefreshState.Loading);
        loadMoreListener.onLoadMore(this);
    }

    private void startRefresh() {
        setState(RefreshState.RefreshReleased);
        if (header != null) {
            header.onReleased(this, headerHeight, (int) (headerHeight * maxDragRate));
            header.onStartAnimator(this, headerHeight, (int) (headerHeight * maxDragRate));
        }
        setState(RefreshState.Refreshing);
        animateSpinner(headerHeight, null);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.getView().setTranslationY(offset);
            float percent = offset / (float) Math.max(headerHeight, 1);
            int maxDrag = (int) (headerHeight * maxDragRate);
            if (isDragging) {
                header.onPulling(percent, offset, headerHeight, maxDrag);
            } else {
                header.onReleasing(percent, offset, headerHeight, maxDrag);
            }
        }
    }

    private void animateSpinner(int target, final RefreshState endState) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(250L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endState != null) {
                    setState(endState);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null) {
            View view = header.getView();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), heightSpec);
            headerHeight = view.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (header != null) {
            int headerTop = (int) insetStart - headerHeight;
            header.getView().layout(0, headerTop, right - left, headerTop + headerHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragging;
    }

    private void startDrag(float dy) {
        if (dragging || content == null || state != RefreshState.None) {
            return;
        }
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            dragging = true;
            setState(RefreshState.PullDownToRefresh);
        } else if (dy < -touchSlop && canLoadMore()) {
            dragging = true;
            setState(RefreshState.PullUpToLoad);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                startDrag(dy);
                if (dragging) {
                    drag(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void drag(float dy) {
        if (state == RefreshState.PullUpToLoad || state == RefreshState.ReleaseToLoad) {
            int offset = (int) Math.min(0, dy / 2);
            moveSpinner(offset, true);
            setState(-offset >= 40 * getResources().getDisplayMetrics().density
                    ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            return;
        }
        int offset = (int) Math.max(0, dy / 2);
        if (headerHeight > 0) {
            offset = Math.min(offset, (int) (headerHeight * maxDragRate));
        }
        if (state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh) {
            setState(offset >= headerHeight * triggerRate ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        }
        moveSpinner(offset, true);
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToTwoLevel) {
            setState(RefreshState.TwoLevelReleased);
            setState(RefreshState.TwoLevel);
        } else if (state == RefreshState.ReleaseToLoad) {
            animateSpinner(moveOffset, null);
            startLoadMore();
        } else if (state == RefreshState.PullUpToLoad) {
            setState(RefreshState.PullUpCanceled);
            animateSpinner(moveOffset, RefreshState.None);
        } else if (state == RefreshState.PullDownToRefresh) {
            setState(RefreshState.PullDownCanceled);
            animateSpinner(moveOffset, RefreshState.None);
        }
    }
}
