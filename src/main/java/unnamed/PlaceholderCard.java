/*
 * View holder that binds nothing: init and setData are empty, so the item shows its layout exactly
 * as inflated.
 */
package unnamed;

import android.view.View;

import com.sylara.umoney.profile.datamodel.MinePCenterResponse;

public class PlaceholderCard extends MineItemViewHolder {

    public PlaceholderCard(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {

    }
    @Override
    public void setData(MinePCenterResponse.ConfigData d) {

    }

}
