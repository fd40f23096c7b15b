package unnamed;

/**
 * Called when the layout reaches its end and more content should be loaded.
 */
public interface LoadMoreListener {
    void onLoadMore(ViewParams layout);
}
