package unnamed;

import android.view.View;

import com.sylara.umoney.ui.smartrefresh.constant.RefreshState;
import com.sylara.umoney.ui.smartrefresh.constant.SpinnerStyle;

/**
 * A pull-to-refresh header: told of the pull offset and of each state change of its layout.
 */
public interface RefreshHeader {

    /** Told of the header's offset on every move. */
    interface PullListener {
        void onPull(int offset);
    }

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    void onPulling(float percent, int offset, int height, int maxDragHeight);

    void onReleasing(float percent, int offset, int height, int maxDragHeight);

    void onReleased(ViewParams layout, int height, int maxDragHeight);

    void onStartAnimator(ViewParams layout, int height, int maxDragHeight);

    int onFinish(ViewParams layout, boolean success);

    void onStateChanged(ViewParams layout, RefreshState oldState, RefreshState newState);

    boolean isSupportHorizontalDrag();

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    void setPullListener(PullListener listener);

    void resetLayoutConfig(ViewParams layout);
}
