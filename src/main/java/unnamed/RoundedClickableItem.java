/*
 * Clickable item whose root view gets half-radius rounded corners when it is a RoundLinearLayout;
 * it binds no data.
 */
package unnamed;

import android.view.View;

import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.sylara.umoney.ui.view.RoundLinearLayout;

/**
 * 带圆角的可点击item
 */
public class RoundedClickableItem extends MineItemViewHolder {

    public RoundedClickableItem(View itemView) {
        super(itemView);
        if (mRootView != null && mRootView instanceof RoundLinearLayout) {
            ((RoundLinearLayout) mRootView).setRoundPath(RoundLinearLayout.HALF_RADII);
        }
    }

    @Override
    protected boolean isClickable(MinePCenterResponse.ConfigData d) {
        // Reports the item as clickable whatever data is passed in.
        return true;
    }

    @Override
    public void init() {

    }

    @Override
    public void setData(MinePCenterResponse.ConfigData d) {

    }

}
