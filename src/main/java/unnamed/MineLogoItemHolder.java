/*
 * Shows one service entry as a logo and a name, both taken from the first item of the config.
 * Glide loads the logo with a built-in service icon as placeholder and error image. Clickable
 * entries get a listener and press effect on the inner container; other entries lose both. A click
 * tags the view with the first item and lets the base class handle navigation and statistics.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.R;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;

public class MineLogoItemHolder extends MineItemViewHolder implements View.OnClickListener {

    private ImageView logoView;

    private TextView nameView;

    private View container;

    public MineLogoItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(MinePCenterResponse.ConfigData configData) {
        MinePCenterResponse.DataItem data = configData.list[0];
        Glide.with(logoView).load(data.logo).apply(
                new RequestOptions().placeholder(R.drawable.ic_logo_service)
                        .error(R.drawable.ic_logo_service)).into(logoView);
        nameView.setText(data.name);
        // Done on every bind because the container is reused across entries. A non-clickable entry
        // must undo the listener a previous entry set and clear the clickable flag.
        if (isClickable(configData)) {
            container.setOnClickListener(this);
            ViewUtils.applyPressEffect(container);
        } else {
            container.setOnClickListener(null);
            ViewUtils.applyPressEffect(container, 1.0F);
            container.setClickable(false);
        }
        if (data != null && data.stat != null) {
            WalletStatUtils.onMineShow(data.stat, hasRedDot() ? "1" : "0");
            SensorsStatUtils.trackShowMine(data.stat, hasRedDot() ? "1" : "0");
        }
    }

    @Override
    protected boolean isClickable(MinePCenterResponse.ConfigData configData) {
        // Needs non-null data, a non-null first item, and that item reporting itself clickable.
        return super.isClickable(configData) && configData.list[0] != null && configData.list[0]
                .isClickable();
    }

    @Override
    public void init() {
        if (logoView == null || nameView == null || container == null) {
            logoView = (ImageView)mRootView.findViewById(com.sylara.umoney.R.id.logo);
            nameView = (TextView)mRootView.findViewById(com.sylara.umoney.R.id.name);
            container = mRootView.findViewById(R.id.view);
        }
    }

    @Override
    public void onClick(View v) {
        // A null first item ignores the click, since the base onClick needs a DataItem in the tag.
        if (mData.list[0] != null) {
            v.setTag(mData.list[0]);
            super.onClick(v);
        }
    }

}
