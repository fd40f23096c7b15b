package unnamed;

/**
 * The pull-to-refresh layout as its headers and listeners see it (SmartRefreshLayout).
 */
public interface ViewParams {

    ViewParams setHeaderTriggerRate(float rate);

    ViewParams setHeaderInsetStart(float insetDp);

    ViewParams setHeaderMaxDragRate(float rate);

    ViewParams finishRefresh();

    ViewParams finishLoadMore();
}
