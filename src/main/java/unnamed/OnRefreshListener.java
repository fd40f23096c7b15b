package unnamed;

/**
 * Called when the user pulls the layout down far enough to refresh.
 */
public interface OnRefreshListener {
    void onRefresh(ViewParams layout);
}
