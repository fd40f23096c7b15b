/*
 * Builds a repayment card in the profile list: a title, masked value and detail texts, a red-dot
 * badge and a row of up to three tab shortcuts. setData binds views once, reapplies the eye-mask
 * text, refreshes the red dot, rebuilds the shortcut row from dataItem.tab and then calls the base
 * setData. Clicks on the card or a shortcut go through the base onClick, after which the red-dot
 * timestamp is stored and the dot redrawn. The dot's seen state is the timestamp kept in
 * AppPreferences under the item's key, and each recorded dismissal lowers BadgeCounter.redDotCount
 * and refreshes the mine tab badge.
 */
package com.sylara.umoney.profile.ui.item;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.R;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.BadgeManager;
import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.LifeTextUtils;
import unnamed.BadgeCounter;
import unnamed.MineItemBindable;
import unnamed.ViewUtils;
import unnamed.AppPreferences;

public class AccountRepaymentSingleItem extends AccountBaseItem implements MineItemBindable {

    /**
     * Static redirect shared by all instances; each method below sends its call to
     * HotRunProxy.accessDispatch and returns when the redirect supports that method's signature.
     */
    static HotRunRedirect hotRunRedirect;

    /**
     * Holds the shortcut views, which are rebuilt on each setData.
     */
    private ViewGroup repayArea;

    private TextView titleText;

    private TextView valueText;

    private TextView detailText1;

    private TextView detailText2;

    /**
     * The inner dot is used when value1 has text and the outer dot when value1 is empty.
     */
    private ImageView redDotInner;

    private ImageView redDotOuter;

    private ViewGroup repayContent;

    private View arrowView;

    public AccountRepaymentSingleItem(View rootView) {
        super(rootView);
    }

    private void initViews() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("t:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("t:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // The check covers five of the views, but all nine are looked up together and the press
        // effect is applied to the root view in the same block.
        if (valueText == null
                || detailText1 == null
                || detailText2 == null
                || redDotInner == null
                || repayArea == null) {
            titleText = (TextView) mRootView.findViewById(R.id.title);

            valueText = (TextView) mRootView.findViewById(R.id.value1);
            detailText1 = (TextView) mRootView.findViewById(R.id.detail1);

            detailText2 = (TextView) mRootView.findViewById(R.id.detail2);

            redDotInner = (ImageView) mRootView.findViewById(R.id.red_dot_im);
            redDotOuter = (ImageView) mRootView.findViewById(R.id.red_dot_im_outer);


            repayArea = (ViewGroup) mRootView.findViewById(R.id.repay_area);

            repayContent = (ViewGroup) mRootView.findViewById(R.id.repay_content);

            arrowView = mRootView.findViewById(R.id.account_arrow);

            ViewUtils.applyPressEffect(mRootView);
        }
    }

    @Override
    public void onClick(View itemView) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, itemView}, hotRunRedirect);
            return;
        }
        // Storing the timestamp before redrawing makes the stored value equal item.timestamp, so
        // setRedDotView then hides both dots.
        super.onClick(itemView);

        recordRedDotTimestamp(mDataItem);
        setRedDotView(mDataItem);
    }

    @Override
    public boolean setData(MinePCenterResponse.DataItem dataItem) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("setData:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",
                hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("setData:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",
                    new Object[]{this, dataItem}, hotRunRedirect);
        }
        initViews();

        onEyeMaskChanged();

        //红点处理
        setRedDotView(dataItem);

        // Old shortcuts are removed first so a repeated setData does not stack rows.
        repayArea.removeAllViews();
        int showCount = 0;
        int repayAreaCount = dataItem.tab == null ? 0 : dataItem.tab.length;

        for (int i = 0; i < repayAreaCount; i++) {
            MinePCenterResponse.DataItem imageItem = dataItem.tab[i];
            // Null entries and entries without a name are skipped and do not count toward the
            // limit of three.
            if (imageItem == null || TextUtils.isEmpty(imageItem.name)) {
                continue;
            }

            View itemView = LayoutInflater.from(repayArea.getContext()).inflate(R.layout.account_item_repay_area, null, false);

            ImageView icon = (ImageView) itemView.findViewById(R.id.account_icon);
            View divider = itemView.findViewById(R.id.account_divider);
            TextView text = (TextView) itemView.findViewById(R.id.account_text);

            // The first shown shortcut hides its divider (INVISIBLE keeps its space) so dividers
            // appear only between shortcuts.
            if (showCount == 0) {
                divider.setVisibility(View.INVISIBLE);
            }

            Glide.with(icon).load(imageItem.logo)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.account_icon_default).error(R.drawable.account_icon_default))
                    .into(icon);
            LifeTextUtils.setTextOrHide(text, imageItem.name);
            // The tag carries the tab entry and the listener is this item, so shortcut taps reach
            // onClick with the entry attached.
            itemView.setTag(imageItem);
            itemView.setOnClickListener(this);

            ViewUtils.applyPressEffect(itemView);

            // Width 0 with weight 1 splits the row evenly among the shown shortcuts.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            repayArea.addView(itemView, lp);

            if (imageItem != null && imageItem.stat != null) {
                WalletStatUtils.onMineShow(imageItem.stat, "0");
                SensorsStatUtils.trackShowMine(imageItem.stat, "0");
            }

            showCount++;

            // Example: five entries with the second unnamed show the first, third and fourth, then
            // stop; the fifth is never inflated and sends no show event.
            if (showCount >= 3) {
                break;
            }
        }

        // With no shortcut shown the whole row is hidden.
        if (showCount == 0) {
            repayArea.setVisibility(View.GONE);
        } else {
            repayArea.setVisibility(View.VISIBLE);
        }

        return super.setData(dataItem);
    }

    @Override
    public boolean isEnableEyeStatusChange() {
        return true;
    }

    @Override
    protected void onEyeMaskChanged() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onEyeMaskChanged:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onEyeMaskChanged:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        super.onEyeMaskChanged();

        // Each text gets its markup spans with the inverted eye-mask status, so value2, detail and
        // value1 follow the current mask setting.
        LifeTextUtils.applyMarkupSpans(valueText, mDataItem.value2, !getEyeMaskStatus(), -1, null, false, false);

        // The returned count picks the detail size: a positive count with a detail that
        // ViewUtils.isDigits accepts gets 30dip with font padding, anything else 25dip without.
        int count = LifeTextUtils.applyMarkupSpans(detailText1, mDataItem.detail, !getEyeMaskStatus(), -1, null, true, false);
        if (count > 0 && ViewUtils.isDigits(mDataItem.detail)) {
            detailText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            detailText1.setIncludeFontPadding(true);
        } else {
            detailText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            detailText1.setIncludeFontPadding(false);
        }

        // Empty value1 hides the content block and shows the arrow; otherwise the content shows
        // with value1 in detailText2, the arrow hides and the outer dot is forced off, since the
        // inner dot is the one used in that layout.
        if (TextUtils.isEmpty(mDataItem.value1)) {
            repayContent.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
        } else {
            repayContent.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
            redDotOuter.setVisibility(View.GONE);
            LifeTextUtils.applyMarkupSpans(detailText2, mDataItem.value1, !getEyeMaskStatus(), 14, null, true, false);
        }
    }

    public void setRedDotView(MinePCenterResponse.DataItem item) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("setRedDotView:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("setRedDotView:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V",
                    new Object[]{this, item}, hotRunRedirect);
            return;
        }
        // A dot shows only when the item has both timestamp and key and the timestamp stored for
        // that key differs, so a changed timestamp in later data shows the dot again after it was
        // dismissed.
        if (!TextUtils.isEmpty(item.timestamp)
                && !TextUtils.isEmpty(item.key)
                && !AppPreferences.getInstance().getUserString(item.key).equals(item.timestamp)) {

            // Chooses the dot from mDataItem.value1 rather than item, matching the branch in
            // onEyeMaskChanged.
            if (TextUtils.isEmpty(mDataItem.value1)) {
                redDotOuter.setVisibility(View.VISIBLE);
            } else {
                redDotInner.setVisibility(View.VISIBLE);
            }
        } else {
            redDotInner.setVisibility(View.GONE);
            redDotOuter.setVisibility(View.GONE);
        }
    }

    public void recordRedDotTimestamp(MinePCenterResponse.DataItem item) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("recordRedDotTimestamp:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("recordRedDotTimestamp:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V",
                    new Object[]{this, item}, hotRunRedirect);
            return;
        }
        // Writes only while the inner dot is showing, so a tap with just the outer dot visible
        // stores nothing and leaves the count unchanged; a repeat tap does not decrement twice
        // because the following setRedDotView hides the inner dot.
        if (!TextUtils.isEmpty(item.timestamp)
                && !TextUtils.isEmpty(item.key)
                && redDotInner.getVisibility() == View.VISIBLE) {
            AppPreferences.getInstance().putUserString(item.key, item.timestamp);

            BadgeCounter.redDotCount--;
            BadgeManager.updateMineTab();
        }
    }

    @Override
    public boolean hasRedDot() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("hasRedDot:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("hasRedDot:()Z", new Object[]{this}, hotRunRedirect);
        }
        // Only the inner dot counts; before the views are bound redDotInner is null and the result
        // is false.
        if (redDotInner != null && redDotInner.getVisibility() == View.VISIBLE) {
            return true;
        }

        return false;
    }


    @Override
    public void release() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("release:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("release:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Unregisters from the EventBus singleton so it no longer delivers events to this item.
        EventBus.getInstance().unregister(this);
    }

    public void setTitle(boolean iconVisible) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setTitle:(Z)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setTitle:(Z)V", new Object[]{this, new Boolean(iconVisible)}, hotRunRedirect);
            return;
        }
        // Title text comes from the current item only when one is set; visibility follows the flag
        // either way, which needs initViews to have run so titleText is bound.
        if (mDataItem != null) {
            LifeTextUtils.setTextOrHide(titleText, mDataItem.name);
        }
        titleText.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
    }
}
