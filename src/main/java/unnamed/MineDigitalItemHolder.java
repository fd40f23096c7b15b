/*
 * Shows a single titled entry whose detail is either plain text or a digit counter, with a red dot
 * for unseen updates and a label that slides across the row. The first entry of the stored data
 * drives everything. setData picks text or counter, binds the red dot, reports a show event and
 * schedules the slide 300 ms later. The dot and counter share state in AppPreferences: the entry's
 * key maps to the last timestamp read, and the timestamp maps to whether its counter was already
 * animated. A click marks the timestamp read, decrements the badge count and rebinds the dot.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.fsg.api.R;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.sylara.umoney.profile.ui.MineMaskTextView;
import com.sylara.umoney.profile.ui.view.DigitalGroupView;

public class MineDigitalItemHolder extends MineItemViewHolder implements MineItemBindable, View.OnClickListener {

    private TextView titleView;

    private TextView detailView;

    private DigitalGroupView digitalView;

    private View redDotView;

    private ObjectAnimator slideAnimator;

    private View animLabelView;

    /**
     * Posted from setData with a delay, so the width that startAnimation reads is taken 300 ms
     * after binding, not at bind time.
     */
    private Runnable startAnimationTask = new Runnable() {

        @Override
        public void run() {
            startAnimation();
        }
    };

    public MineDigitalItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean isClickable(MinePCenterResponse.ConfigData configData) {
        // Beyond the base check for non-null data, the first entry must exist and report itself
        // clickable.
        if (!super.isClickable(configData)) {
            return false;
        } else {
            MinePCenterResponse.DataItem item = configData.list[0];
            return item != null && item.isClickable();
        }
    }

    @Override
    public void init() {
        if (titleView == null || detailView == null || redDotView == null) {
            titleView = (TextView)mRootView.findViewById(R.id.title);
            detailView = (TextView)mRootView.findViewById(com.sylara.umoney.R.id.detail_text);
            digitalView = (DigitalGroupView)mRootView.findViewById(com.sylara.umoney.R.id.digital);
            redDotView = mRootView.findViewById(com.sylara.umoney.R.id.red_dot_im);
            animLabelView = mRootView.findViewById(com.sylara.umoney.R.id.account_anim_label);
        }
    }

    @Override
    public void setData(MinePCenterResponse.ConfigData configData) {
        // Reads mData rather than configData. setContainerData stores its argument in mData before
        // calling setData, so both are the same object.
        MinePCenterResponse
                .DataItem data = mData.list[0];
        titleView.setText(data.name);
        if (!TextUtils.isEmpty(data.detail)) {
            // The counter is made visible here, but bindRedDot below may hide it again through
            // updateDigits when the range or the value does not fit.
            if (ViewUtils.isDigits(data.detail)) {
                digitalView.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.GONE);
            } else {
                digitalView.setVisibility(View.GONE);
                detailView.setVisibility(View.VISIBLE);
                detailView.setText(data.detail);
            }
        } else {
            detailView.setVisibility(View.GONE);
            digitalView.setVisibility(View.GONE);
        }
        bindRedDot(data);
        if (data != null && data.stat != null) {
            // hasRedDot reflects the dot state bindRedDot just set, so the event records "1" when
            // the dot is showing.
            WalletStatUtils.onMineShow(data.stat, hasRedDot() ? "1" : "0");
            SensorsStatUtils.trackShowMine(data.stat, hasRedDot() ? "1" : "0");
        }
        // Every bind posts again. startAnimation cancels any running slide first, so a rebind
        // restarts the slide instead of stacking a second one.
        mRootView.postDelayed(startAnimationTask, 300);
    }

    @Override
    public void onClick(View v) {
        // The tag is set before calling the base onClick, which only acts when the view's tag is a
        // DataItem. The dot is marked read only afterwards, so the click event still records "1"
        // for a dot that was showing.
        MinePCenterResponse.DataItem item = mData.list[0];
        v.setTag(item);
        super.onClick(v);
        markRedDotRead(item);
        bindRedDot(item);
    }

    @Override
    public boolean hasRedDot() {
        return redDotView != null && redDotView.getVisibility() == View.VISIBLE;
    }

    public void bindRedDot(MinePCenterResponse.DataItem item) {
        // The dot is hidden when the timestamp or key is empty, or when the timestamp stored for
        // the key equals this one. For example, stored "t1" with item "t1" hides it, while item
        // "t2" shows it. When the dot shows, the counter animates only if the timestamp's viewed
        // flag is not yet set.
        boolean isDigital = ViewUtils.isDigits(item.detail);
        if (TextUtils.isEmpty(item.timestamp) || TextUtils.isEmpty(item.key)
                || AppPreferences.getInstance().getUserString(item.key)
                .equals(item.timestamp)) {
            redDotView.setVisibility(View.GONE);
            if (isDigital) {
                updateDigits(false);
            }
        } else {
            redDotView.setVisibility(View.VISIBLE);
            boolean mark = AppPreferences.getInstance().getUserBoolean(item.timestamp);
            if (isDigital) {
                updateDigits(!mark);
            }
        }
    }

    public void markRedDotRead(MinePCenterResponse.DataItem item) {
        if (!TextUtils.isEmpty(item.timestamp) && !TextUtils.isEmpty(item.key)
            && redDotView.getVisibility() == View.VISIBLE) {
            // Storing the timestamp under the key is what makes bindRedDot hide the dot next time.
            // The visibility check above keeps the badge count from dropping twice for the same
            // dot.
            AppPreferences.getInstance().putUserString(item.key, item.timestamp);
            BadgeCounter.count--;
            BadgeManager.updateMineTab();
        }
    }

    private void startAnimation() {
        stopAnimation();
        float start = mRootView.getWidth();
        // Moves the label from 80 dp left of its laid-out position to a shift equal to the row's
        // width, over 3 seconds.
        slideAnimator = ObjectAnimator
                .ofFloat(animLabelView, "translationX", -DisplayUtils.dip2px(animLabelView.getContext(), 80.0F), start);
        slideAnimator.setDuration(3000);
        slideAnimator.start();
    }

    private void cancelAnimation() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
    }

    private void stopAnimation() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
            // Clears listeners as well as cancelling, so the discarded animator keeps no
            // callbacks.
            slideAnimator.removeAllListeners();
            slideAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    public void release() {
        stopAnimation();
    }

    /**
     * value2 is the upper bound for the counter. With value2 "99", a processed detail of "12"
     * shows 12, while "120" or a bound of 0 hides the counter. Animating once sets the timestamp's
     * viewed flag, so later binds for the same timestamp show the number without animation.
     */
    public void updateDigits(boolean animated) {
        if (!TextUtils.isEmpty(mData.list[0].value2)) {
            int max = ViewUtils.parseInt(mData.list[0].value2);
            if (max <= 0) {
                // no range
                digitalView.setVisibility(View.GONE);
                return;
            }
            CharSequence detail = MineMaskTextView.processText(mData.list[0].detail, false);
            String sval = "";
            if (detail != null) {
                sval = detail.toString();
            }
            if (TextUtils.isEmpty(sval)) {
                digitalView.setVisibility(View.GONE);
                return;
            }
            int count = ViewUtils.parseInt(sval);
            if (0 <= count && count <= max) {
                digitalView.setVisibility(View.VISIBLE);
                digitalView.setDigits(count, animated);
                if (animated) {
                    // mark the timestamp as viewed
                    AppPreferences.getInstance().putUserBoolean(mData.list[0].timestamp, true);
                }
            } else {
                digitalView.setVisibility(View.GONE);
            }
        } else {
            // no range
            digitalView.setVisibility(View.GONE);
        }
    }

}
