package unnamed;

import com.sylara.umoney.ui.smartrefresh.constant.RefreshState;

/**
 * What a header may ask of the layout that holds it.
 */
public interface RefreshKernel {

    ViewParams getRefreshLayout();

    void setState(RefreshState state);

    void finishTwoLevel();

    void moveSpinner(int spinner, boolean isDragging);
}
