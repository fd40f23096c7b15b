/*
 * Fills a list slot without showing anything: the row is hidden at construction and binding draws
 * nothing.
 */
package unnamed;

import android.view.View;

import com.sylara.umoney.profile.datamodel.MinePCenterResponse;

public class MineHiddenHolder extends MineItemViewHolder {

    public MineHiddenHolder(View itemView) {
        super(itemView);
        itemView.setVisibility(View.GONE);
    }

    @Override
    public void init() {
    }

    @Override
    public void setData(MinePCenterResponse.ConfigData configData) {
    }

}
