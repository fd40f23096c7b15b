/*
 * Empty row that draws nothing yet always counts as clickable, so the base class attaches its
 * click listener even without data.
 */
package unnamed;

import android.view.View;

import com.sylara.umoney.profile.datamodel.MinePCenterResponse;

public class MinePlaceholderHolder extends MineItemViewHolder {

    public MinePlaceholderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
    }

    @Override
    protected boolean isClickable(MinePCenterResponse.ConfigData configData) {
        return true;
    }

    @Override
    public void setData(MinePCenterResponse.ConfigData configData) {
    }
}
