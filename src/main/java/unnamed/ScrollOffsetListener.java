/*
 * Scroll listener for an AbsListView that works out a pixel scroll offset and passes it to
 * onScrollOffsetChanged on every scroll. It caches the height and top of whichever item is first
 * visible, keyed by position, and adds up the cached heights above the current first item.
 * Callbacks are also forwarded to an optional wrapped listener.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;

/**
 * AbsListView的滚动偏移量
 */
public abstract class ScrollOffsetListener implements AbsListView.OnScrollListener {
    //保存所有item的高度和信息
    private SparseArray<ItemMetrics> itemMetrics = new SparseArray<>(10);
    //第一个可见的item位置
    private int currentPosition = 0;
    //实际监听
    private AbsListView.OnScrollListener scrollListener;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        currentPosition = firstVisibleItem;
        // getChildAt(0) is the first visible row; with no children there is nothing to measure.
        View firstView = view.getChildAt(0);
        if (firstView == null) return;

        ItemMetrics metrics = itemMetrics.get(firstVisibleItem);
        if (metrics == null) {
            metrics = new ItemMetrics();
        }
        int height = firstView.getHeight();
        int top = firstView.getTop();
        metrics.height = height;
        metrics.top = top;
        // append overwrites an existing key, so a revisited position keeps its latest
        // measurements.
        itemMetrics.append(firstVisibleItem, metrics);

        int scrollY = computeScrollOffset();
        onScrollOffsetChanged(scrollY);
    }

    public abstract void onScrollOffsetChanged(int scrollY);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * The offset is the sum of cached heights above the first visible item minus that item's top.
     * With rows 0 and 1 cached at 100 px, first visible item 2 and a top of -30, it gives 200 + 30
     * = 230. Rows that were never first visible contribute nothing.
     */
    private int computeScrollOffset() {
        int i = 0;
        int m = 0;
        //时间复杂度为 O（n），待优化
        for (; i < currentPosition; i++) {
            ItemMetrics metrics = itemMetrics.get(i);
            if (metrics != null) {
                m += metrics.height;
            }
        }
        ItemMetrics metrics = itemMetrics.get(currentPosition);
        if (metrics == null) {
            metrics = new ItemMetrics();
        }

        int offset = m - metrics.top;
        return offset;
    }


    class ItemMetrics {
        int height = 0;
        int top = 0;
    }
}
