// Stand-in for the wallet SDK pull-to-refresh container (outside code): pull down to refresh, pull up or scroll to load more.
package com.baidu.wallet.base.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private final T mRefreshableView;
    private OnRefreshListener<T> mListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = true;
    private boolean mScrollLoadEnabled;
    /** True while the finger last moved up (toward loading more). */
    protected boolean mIsPullUp;
    private float mLastY = -1;
    private boolean mPulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = createHeaderLoadingLayout(context, attrs);
        mFooter = createFooterLoadingLayout(context, attrs);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mHeader.setState(LoadingLayout.State.RESET);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new LoadingLayout(context);
    }

    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new FooterLoadingLayout(context);
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return mHeader;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return mFooter;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        mScrollLoadEnabled = enabled;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    private boolean isPullRefreshing() {
        return mHeader.getState() == LoadingLayout.State.REFRESHING;
    }

    private boolean isPullLoading() {
        return mFooter.getState() == LoadingLayout.State.REFRESHING;
    }

    private void setSize(View v, int height) {
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        lp.height = Math.max(0, height);
        v.setLayoutParams(lp);
    }

    /** Shows the header refreshing and asks the listener to refresh. */
    protected void startRefreshing() {
        if (isPullRefreshing()) {
            return;
        }
        mHeader.setState(LoadingLayout.State.REFRESHING);
        setSize(mHeader, mHeader.getContentSize());
        if (mListener != null) {
            mListener.onPullDownToRefresh(this);
        }
    }

    /** Shows the footer loading and asks the listener for more. */
    protected void startLoading() {
        if (isPullLoading()) {
            return;
        }
        mFooter.setState(LoadingLayout.State.REFRESHING);
        if (!mScrollLoadEnabled) {
            setSize(mFooter, mFooter.getContentSize());
        }
        if (mListener != null) {
            mListener.onPullUpToRefresh(this);
        }
    }

    public void onPullDownRefreshComplete() {
        mHeader.setState(LoadingLayout.State.RESET);
        setSize(mHeader, 0);
    }

    public void onPullUpRefreshComplete() {
        mFooter.setState(LoadingLayout.State.RESET);
        setSize(mFooter, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
            mPulling = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mLastY >= 0) {
            float dy = ev.getY() - mLastY;
            mIsPullUp = dy < 0;
            mPulling = (dy > 0 && mPullRefreshEnabled && isReadyForPullDown() && !isPullRefreshing())
                    || (dy < 0 && mPullLoadEnabled && !mScrollLoadEnabled && isReadyForPullUp() && !isPullLoading());
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = mLastY < 0 ? 0 : ev.getY() - mLastY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (dy > 0 && mPullRefreshEnabled) {
                    setSize(mHeader, (int) (dy / 2));
                    mHeader.setState(dy / 2 > mHeader.getContentSize()
                            ? LoadingLayout.State.RELEASE_TO_REFRESH : LoadingLayout.State.PULL_TO_REFRESH);
                } else if (dy < 0 && mPullLoadEnabled && !mScrollLoadEnabled) {
                    setSize(mFooter, (int) (-dy / 2));
                    mFooter.setState(-dy / 2 > mFooter.getContentSize()
                            ? LoadingLayout.State.RELEASE_TO_REFRESH : LoadingLayout.State.PULL_TO_REFRESH);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                mPulling = false;
                if (mHeader.getState() == LoadingLayout.State.RELEASE_TO_REFRESH) {
                    startRefreshing();
                } else if (!isPullRefreshing()) {
                    onPullDownRefreshComplete();
                }
                if (mFooter.getState() == LoadingLayout.State.RELEASE_TO_REFRESH) {
                    startLoading();
                } else if (!isPullLoading() && !mScrollLoadEnabled) {
                    onPullUpRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }
}
