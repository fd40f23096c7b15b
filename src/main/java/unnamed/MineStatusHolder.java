/*
 * Shows a status banner from the first item of the config: a masked description, a background
 * color, and optional left and right icons. The background color comes from the item, with a
 * resource color as fallback. An empty icon URL hides its view and clears the image, so a reused
 * row never keeps an earlier icon. Clicks tag the view with the first item and leave the rest to
 * the base class.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sylara.umoney.R;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.sylara.umoney.profile.ui.MineColorMaskTextView;
import com.sylara.umoney.ui.view.RoundLinearLayout;

public class MineStatusHolder extends MineItemViewHolder {

    private ImageView leftIconView;

    private ImageView rightIconView;

    private MineColorMaskTextView maskTextView;

    public MineStatusHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected boolean isClickable(MinePCenterResponse.ConfigData configData) {
        return super.isClickable(configData) && configData.list[0] != null && configData.list[0]
                .isClickable();
    }

    @Override
    public void setData(MinePCenterResponse.ConfigData configData) {
        MinePCenterResponse.DataItem item = configData.list[0];
        maskTextView.setMaskText(item.desc);
        int bg;
        bg = mRootView.getResources().getColor(R.color.mine_auth_status_bg);
        // bg is passed as the fallback color for item.background.
        mRootView.setBackgroundColor(ViewUtils.parseColor(item.background, bg));
        if (TextUtils.isEmpty(item.left_icon)) {
            leftIconView.setVisibility(View.GONE);
            leftIconView.setImageResource(R.color.transparent);
        } else {
            leftIconView.setVisibility(View.VISIBLE);
            Glide.with(leftIconView).load(item.left_icon).into(leftIconView);
        }
        if (TextUtils.isEmpty(item.right_icon)) {
            rightIconView.setVisibility(View.GONE);
            rightIconView.setImageResource(R.color.transparent);
        } else {
            rightIconView.setVisibility(View.VISIBLE);
            Glide.with(rightIconView).load(item.right_icon).into(rightIconView);
        }
        if (item != null && item.stat != null) {
            WalletStatUtils.onMineShow(item.stat, hasRedDot() ? "1" : "0");
            SensorsStatUtils.trackShowMine(item.stat, hasRedDot() ? "1" : "0");
        }
    }

    @Override
    public void init() {
        if (leftIconView == null || rightIconView == null || maskTextView == null) {
            leftIconView = (ImageView)mRootView.findViewById(R.id.left_icon);
            rightIconView = (ImageView)mRootView.findViewById(android.support.v4.R.id.right_icon);
            maskTextView = (MineColorMaskTextView)mRootView.findViewById(R.id.auth_status);
        }
        // Runs on every init call, outside the null guard, so the corner radius is set even when
        // the views were already found.
        if (mRootView instanceof RoundLinearLayout) {
            ((RoundLinearLayout)mRootView).setRoundLayoutRadius(2.0F);
        }
    }

    @Override
    public void onClick(View v) {
        // The base onClick reads the item from the tag; a null first item ignores the click.
        if (mData.list[0] != null) {
            v.setTag(mData.list[0]);
            super.onClick(v);
        }
    }

}
