/*
 * Shows the first entry of the card's data as a title with two values, plus a red dot for unread
 * content. The dot shows while the entry has a timestamp and a key and the value saved for that
 * key under the current user differs from the timestamp. A click saves the timestamp, lowers the
 * badge count and hides the dot, and setData reports the entry's exposure along with whether the
 * dot is showing.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.fsg.api.R;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;

/**
 * 文字描述, 点击后有action
 */
public class TextValueItem extends MineItemViewHolder implements View.OnClickListener {

    private TextView titleView;
    protected TextView value1View;
    private TextView value2View;
    private View redDotView;

    public TextValueItem(View itemView) {
        super(itemView);
    }

    @Override
    public boolean isClickable(MinePCenterResponse.ConfigData d) {
        // The base check runs first; after that only the first list entry's own flag matters, and
        // a null entry is not clickable.
        if (!super.isClickable(d)) {
            return false;
        }
        MinePCenterResponse.DataItem item = d.list[0];
        if (item != null && item.isClickable()) {
            return true;
        }
        return false;
    }

    @Override
    public void init() {
        titleView = mRootView.findViewById(R.id.title);
        value1View = mRootView.findViewById(com.sylara.umoney.R.id.value1);
        value2View = mRootView.findViewById(com.sylara.umoney.R.id.value2);
        redDotView = mRootView.findViewById(com.sylara.umoney.R.id.red_dot_im);
    }

    @Override
    public void setData(MinePCenterResponse.ConfigData d) {
        // This reads the holder's mData rather than the d argument.
        MinePCenterResponse.DataItem item = mData.list[0];
        titleView.setText(item.name);
        value2View.setText(item.value2);
        value1View.setText(item.value1);
        updateRedDot(item);

        if (item != null && item.stat != null) {
            WalletStatUtils.onMineShow(item.stat, hasRedDot() ? "1" : "0");
            SensorsStatUtils.trackShowMine(item.stat, hasRedDot() ? "1" : "0");
        }
    }
    @Override
    public void onClick(View v) {
        MinePCenterResponse.DataItem item = mData.list[0];
        v.setTag(item);
        super.onClick(v);
        // markRedDotRead lowers the count only while the dot is still visible; updateRedDot then
        // hides the dot, because the saved value now equals the timestamp.
        markRedDotRead(item);
        updateRedDot(item);
    }
    @Override
    public boolean hasRedDot() {
        return redDotView != null && redDotView.getVisibility() == View.VISIBLE;
    }

    public void updateRedDot(MinePCenterResponse.DataItem item) {
        if (!TextUtils.isEmpty(item.timestamp) && !TextUtils.isEmpty(item.key)) {
            String value = AppPreferences.getInstance().getUserString(item.key);
            if (value.equals(item.timestamp)) {
                redDotView.setVisibility(View.GONE);
                return;
            }
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }
    }

    public void markRedDotRead(MinePCenterResponse.DataItem item) {
        if (!TextUtils.isEmpty(item.timestamp) && !TextUtils.isEmpty(item.key)
                && redDotView.getVisibility() == View.VISIBLE) {
            AppPreferences.getInstance().putUserString(item.key, item.timestamp);
            // Once the dot is hidden, the visibility check stops a second click on the same entry
            // from lowering the count again.
            BadgeCounter.count--;
            BadgeManager.restoreMineTabState();
        }
    }
}
