package com.sylara.umoney.profile.ui.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.R;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.BadgeManager;
import unnamed.BadgeCounter;
import unnamed.ViewUtils;
import unnamed.AppPreferences;

/**
 * Service tool entry with a logo, a name, and either a red dot or a short hint text while its
 * timestamp is unread.
 */
public class AccountToolItem extends AccountBaseItem {

    static HotRunRedirect hotRunRedirect;

    private ImageView logoView;

    private TextView nameText;

    private TextView newText;

    private View redDotView;

    public AccountToolItem(View rootView) {
        super(rootView);
    }

    @Override
    public void onClick(View v) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
            return;
        }
        super.onClick(v);
        // Marking the item read after the base click clears the dot or text from then on.
        markRead();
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

        Glide.with(logoView).load(dataItem.logo)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_logo_service)
                        .error(R.drawable.ic_logo_service))
                .into(logoView);

        nameText.setText(dataItem.name);

        bindRedDot(dataItem);

        return super.setData(dataItem);
    }

    private void initViews() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("t:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("t:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Any one of the four views still missing triggers a fresh lookup. The click effect is
        // applied in that same pass.
        if (logoView == null || nameText == null || newText == null || redDotView == null) {
            logoView = (ImageView) mRootView.findViewById(R.id.user_service_logo);
            nameText = (TextView) mRootView.findViewById(R.id.user_service_name);
            newText = (TextView) mRootView.findViewById(R.id.user_service_new);
            redDotView = mRootView.findViewById(R.id.user_service_red_dot);

            ViewUtils.applyPressEffect(mRootView);
        }
    }

    private void bindRedDot(MinePCenterResponse.DataItem dataItem) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("a:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V",
                    new Object[]{this, dataItem}, hotRunRedirect);
            return;
        }
        if (isTimestampUpdated(dataItem)) {
            // With no timestamp_msg a plain dot shows. Otherwise the message text shows instead,
            // and never both together.
            if (TextUtils.isEmpty(dataItem.timestamp_msg)) {
                //显示红点
                redDotView.setVisibility(View.VISIBLE);
                newText.setVisibility(View.GONE);
            } else {
                //显示提示文字
                redDotView.setVisibility(View.GONE);
                newText.setVisibility(View.VISIBLE);
                newText.setText(dataItem.timestamp_msg);
            }
        } else {
            redDotView.setVisibility(View.GONE);
            newText.setVisibility(View.GONE);
        }
    }

    private boolean isTimestampUpdated(MinePCenterResponse.DataItem dataItem) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("b:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",
                hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("b:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",
                    new Object[]{this, dataItem}, hotRunRedirect);
        }
        // An empty timestamp means nothing is unread. It counts as unread when the saved value for
        // the key differs, e.g. saved "100" against server "101".
        if (!TextUtils.isEmpty(dataItem.timestamp)) {
            String cacheTimeStamp = AppPreferences.getInstance().getUserString(dataItem.key);
            return !mDataItem.timestamp.equals(cacheTimeStamp);
        }
        return false;
    }

    @Override
    public boolean hasRedDot() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("hasRedDot:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("hasRedDot:()Z", new Object[]{this}, hotRunRedirect);
        }
        // Either the dot or the hint text counts as a red dot.
        if ((redDotView != null && redDotView.getVisibility() == View.VISIBLE)
                || (newText != null && newText.getVisibility() == View.VISIBLE)) {
            return true;
        }

        return false;
    }

    private void markRead() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("u:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("u:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Only an unread item is saved, so repeated clicks lower the shared count once per new
        // timestamp.
        if (isTimestampUpdated(mDataItem)) {
            AppPreferences.getInstance().putUserString(mDataItem.key, mDataItem.timestamp);
            bindRedDot(mDataItem);

            BadgeCounter.redDotCount--;
            BadgeManager.updateMineTab();
        }
    }
}
