/*
 * Wraps a ListView in the pull-to-refresh base, with a custom header for pull-down refresh and an
 * optional footer inside the list for loading more. The list is built in createRefreshableView,
 * which registers this object as its scroll listener. Scroll events can start a load and are then
 * passed on to any listener set through setOnScrollListener. A load starts when scrolling settles
 * at the bottom, but only while scroll loading is enabled and the footer is not in NO_MORE_DATA,
 * which setHasMoreData controls. The footer exists only after setScrollLoadEnabled(true) has been
 * called.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.baidu.wallet.base.widget.pulltorefresh.FooterLoadingLayout;
import com.baidu.wallet.base.widget.pulltorefresh.LoadingLayout;
import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshBase;

/**
 * Extend {@link PullToRefreshBase} that wraps a {@link ListView} and adds the
 * ability for pulling "refresh" and pulling "load more/pulling up".
 */
public class TransferPullToRefreshListView extends
	PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    /**
     * Set in createRefreshableView; isListAtTop, isListAtBottom and setScrollLoadEnabled read it,
     * so they assume the list has already been created.
     */
    private ListView listView;

    /**
     * 在底部，加载中
     */

    private LoadingLayout footerLoadingLayout;

    /**
     * Gets the scroll callbacks passed on from onScrollStateChanged and onScroll; it may be null.
     */
    private AbsListView.OnScrollListener userScrollListener;

    public TransferPullToRefreshListView(Context context) {
	this(context, null);
    }

    public TransferPullToRefreshListView(Context context, AttributeSet attrs) {
	super(context, attrs);
	// Pull-up gesture loading is turned off, so more items are loaded by scrolling, with the
	// footer inside the list.
	setPullLoadEnabled(false);
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
	return new TransferHomePageLoadingLayout(context);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
	ListView listView = new ListView(context);
	this.listView = listView;
	listView.setOnScrollListener(this);

	return listView;
    }

    /**
     * There are three outcomes: more data shows the footer in RESET; no more data with
     * isShowLastButton shows it in NO_MORE_DATA, which also makes canLoadMore false and stops
     * scroll loading; otherwise the footer is hidden.
     */
    public void setHasMoreData(boolean hasMoreData, boolean isShowLastButton) {
	LoadingLayout layout = getFooterLoadingLayout();

	if (hasMoreData) {

	    if (footerLoadingLayout != null) {
		footerLoadingLayout.show(true);
		footerLoadingLayout.setState(LoadingLayout.State.RESET);
	    }

	    if (layout != null) {
		layout.show(true);
		layout.setState(LoadingLayout.State.RESET);
	    }
	} else {
	    if (isShowLastButton) {
		if (footerLoadingLayout != null) {
		    footerLoadingLayout.show(true);
		    footerLoadingLayout.setState(LoadingLayout.State.NO_MORE_DATA);
		}
		if (layout != null) {
		    layout.show(true);
		    layout.setState(LoadingLayout.State.NO_MORE_DATA);
		}
	    } else {
		if (footerLoadingLayout != null) {
		    footerLoadingLayout.show(false);
		}
		if (layout != null) {
		    layout.show(false);
		}
	    }
	}
    }

    /**
     * The ListView keeps this object as its listener, so the listener given here only receives
     * forwarded events.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
	this.userScrollListener = l;
    }

    @Override
    protected boolean isReadyForPullUp() {
	return isListAtBottom();
    }

    @Override
    protected boolean isReadyForPullDown() {
	return isListAtTop();
    }

    @Override
    protected void startLoading() {
	// The base starts loading first; then the footer switches to REFRESHING so progress shows at
	// the end of the list.
	super.startLoading();

	if (footerLoadingLayout != null) {

	    footerLoadingLayout.setState(LoadingLayout.State.REFRESHING);
	    footerLoadingLayout.setVisibility(View.VISIBLE);

	}
    }

    @Override
    public void onPullUpRefreshComplete() {
	super.onPullUpRefreshComplete();

	if (footerLoadingLayout != null) {
	    footerLoadingLayout.setState(LoadingLayout.State.RESET);
	}
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
	// Only acts when the value really changes, so repeated calls never add the footer twice.
	if (isScrollLoadEnabled() != scrollLoadEnabled) {
	    super.setScrollLoadEnabled(scrollLoadEnabled);
	    if (scrollLoadEnabled) {
		if (footerLoadingLayout == null) {
		    footerLoadingLayout = new FooterLoadingLayout(getContext());
		    // Added as a footer view that cannot be selected and carries no data object.
		    listView.addFooterView(footerLoadingLayout, null, false);
		}
		footerLoadingLayout.show(true);
	    } else {
		if (footerLoadingLayout != null) {
		    footerLoadingLayout.show(false);
		}
	    }
	}
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
	return isScrollLoadEnabled() ? footerLoadingLayout : super.getFooterLoadingLayout();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	// A load needs the base's pull-up flag, scroll loading enabled and more data possible; the new
	// state must be idle or fling, and the list must be at the bottom.
	if (mIsPullUp && isScrollLoadEnabled() && canLoadMore()) {
	    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
		    || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
		if (isReadyForPullUp()) {
		    startLoading();
		}
	    }
	}

	// Forwarded after the loading decision, whether or not a load was started.
	if (userScrollListener != null) {
	    userScrollListener.onScrollStateChanged(view, scrollState);
	}
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	if (userScrollListener != null) {
	    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
		    totalItemCount);
	}
    }

    private boolean canLoadMore() {
	// A footer that does not exist yet counts as able to load.
	return footerLoadingLayout == null || footerLoadingLayout.getState() != LoadingLayout.State.NO_MORE_DATA;
    }

    private boolean isListAtTop() {
	Adapter adapter = listView.getAdapter();
	// A missing or empty adapter counts as being at the top, so pull-down refresh works on an
	// empty list.
	if (adapter == null || adapter.isEmpty()) {
	    return true;
	}

	int top = 0;
	if (listView.getChildCount() > 0) {
	    View firstChild = listView.getChildAt(0);
	    // -1 means the first item is scrolled off; with no children, top stays 0 and the list
	    // counts as at the top.
	    top = listView.getFirstVisiblePosition() == 0 ? firstChild.getTop() : -1;
	}

	return top >= 0;

    }

    private boolean isListAtBottom() {
	Adapter adapter = listView.getAdapter();
	if (adapter == null || adapter.isEmpty()) {
	    return true;
	}

	// Example: 20 items give 19, so a last visible position of 18 or 19 passes, and then the last
	// visible child's bottom must not go past the list's bottom.
	int lastItemValidPosition = adapter.getCount() - 1;
	int lastVisiblePosition = listView.getLastVisiblePosition();

	if (lastVisiblePosition >= lastItemValidPosition - 1) {
	    // Clamped to the last child index so getChildAt stays in range when positions and child
	    // count disagree.
	    final int childIndex = Math.min(lastVisiblePosition - listView.getFirstVisiblePosition(), listView.getChildCount() - 1);
	    View lastVisibleChild = listView.getChildAt(childIndex);
	    if (lastVisibleChild != null) {
		return lastVisibleChild.getBottom() <= listView.getBottom();
	    }
	}

	return false;
    }

    public void setRefreshingText(String loadingText) {
	// Empty text is ignored; otherwise the text goes to the header and to whichever footer
	// getFooterLoadingLayout returns at the time.
	if (!TextUtils.isEmpty(loadingText)) {
	    if (getHeaderLoadingLayout() != null) {
		getHeaderLoadingLayout().setRefreshingLabel(loadingText);
	    }
	    if (getFooterLoadingLayout() != null) {
		getFooterLoadingLayout().setRefreshingLabel(loadingText);
	    }
	}
    }
}
