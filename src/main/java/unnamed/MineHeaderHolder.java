/*
 * Shows the page header logo from the item given through setItem, falling back to the built-in
 * header logo when there is no item or no logo URL. setItem must run before setContainerData. It
 * records whether the item differs from the previous one, and that flag makes setContainerData
 * skip its equality check, so a new logo is drawn even when the config data is unchanged.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.R;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;

public class MineHeaderHolder extends MineItemViewHolder {

    private ImageView logoView;

    private MinePCenterResponse.DataItem currentItem;

    private boolean changed;

    public MineHeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        if (logoView == null) {
            logoView = (ImageView)mRootView.findViewById(R.id.ic_header_logo);
        }
    }

    @Override
    public void setData(MinePCenterResponse.ConfigData configData) {
        if (currentItem != null && !TextUtils.isEmpty(currentItem.logo)) {
            Glide.with(mRootView.getContext()).load(currentItem.logo).apply(
                    new RequestOptions().error(R.drawable.account_ic_header_logo)
                            .placeholder(R.drawable.account_ic_header_logo)).into(logoView);
        } else {
            logoView.setImageResource(R.drawable.account_ic_header_logo);
        }
    }

    public void setItem(MinePCenterResponse.DataItem item) {
        this.changed = isItemChanged(item);
        this.currentItem = item;
    }

    /**
     * With no previous item, the result is changed only when the new item is non-null. With a
     * previous item, it is changed unless equals reports a match, which includes a null new item
     * counting as a change.
     */
    private boolean isItemChanged(MinePCenterResponse.DataItem item) {
        if (currentItem != null) {
            return !currentItem.equals(item);
        } else {
            return item != null;
        }
    }

    @Override
    protected boolean skipConsistencyVerification() {
        return this.changed;
    }

    @Override
    protected boolean isClickable(MinePCenterResponse.ConfigData configData) {
        return true;
    }

}
