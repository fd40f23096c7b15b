// Stand-in for the wallet SDK pull-to-refresh header/footer (outside code): a label that follows the refresh state.
package com.baidu.wallet.base.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {
    public enum State {
        NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE_DATA
    }

    private State mState = State.NONE;
    protected final TextView mLabel;
    private String mPullLabel = "下拉刷新";
    private String mReleaseLabel = "松开刷新";
    private String mRefreshingLabel = "加载中...";
    private String mNoMoreDataLabel = "没有更多了";

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabel = new TextView(context);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        mLabel.setPadding(pad, pad, pad, pad);
        addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The height the layout shows at while refreshing. */
    public int getContentSize() {
        return (int) (56 * getResources().getDisplayMetrics().density);
    }

    public void show(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        if (mState == state) {
            return;
        }
        State old = mState;
        mState = state;
        onStateChanged(state, old);
    }

    /** Shows the label of the state; subclasses may show more. */
    protected void onStateChanged(State state, State oldState) {
        switch (state) {
            case PULL_TO_REFRESH:
                mLabel.setText(mPullLabel);
                break;
            case RELEASE_TO_REFRESH:
                mLabel.setText(mReleaseLabel);
                break;
            case REFRESHING:
                mLabel.setText(mRefreshingLabel);
                break;
            case NO_MORE_DATA:
                mLabel.setText(mNoMoreDataLabel);
                break;
            default:
                mLabel.setText(mPullLabel);
                break;
        }
    }

    public void setPullLabel(String label) {
        mPullLabel = label;
    }

    public void setReleaseLabel(String label) {
        mReleaseLabel = label;
    }

    public void setRefreshingLabel(String label) {
        mRefreshingLabel = label;
        if (mState == State.REFRESHING) {
            mLabel.setText(label);
        }
    }

    public void setNoMoreDataLabel(String label) {
        mNoMoreDataLabel = label;
        if (mState == State.NO_MORE_DATA) {
            mLabel.setText(label);
        }
    }
}
