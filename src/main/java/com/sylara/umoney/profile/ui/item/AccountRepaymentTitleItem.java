/*
 * Binds the title row of an account section, which holds a title and an eye icon that toggles
 * masking of figures. setData looks up both views on first use and then defers to the base item.
 * setShowEye and setTitle use those views directly, so they rely on setData having run first. A
 * tap on the eye logs statistics and passes the negated mask status to setEyeStatus.
 * onEyeMaskChanged keeps the icon in line with the status while the switch is shown. Each method
 * first checks for a registered HotRunRedirect.
 */
package com.sylara.umoney.profile.ui.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.sylara.umoney.R;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;

import unnamed.SensorsStatUtils;
import unnamed.EyeStatusChangeable;
import unnamed.WalletStatUtils;

public class AccountRepaymentTitleItem extends AccountBaseItem implements EyeStatusChangeable {

    private ImageView eyeSwitchView;

    private TextView titleView;

    /**
     * Starts from the constructor value, but no view is touched until setShowEye runs.
     */
    private boolean showEyeSwitch;

    public AccountRepaymentTitleItem(View childView, boolean showEyeStatus) {
        super(childView);

        showEyeSwitch = showEyeStatus;
    }

    /**
     * Looks the views up only while either is still null, so repeated setData calls do not
     * register the click listener again.
     */
    private void initViews() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("s:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("s:()V", new Object[]{this}, hotRunRedirect);
        } else if (titleView == null || eyeSwitchView == null) {
            titleView = (TextView) mRootView.findViewById(R.id.title);
            eyeSwitchView = (ImageView) mRootView.findViewById(R.id.eye_switch);
            eyeSwitchView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
        } else if (v.getId() == R.id.eye_switch) {
            // The tracked value is the inverse of the current status: true logs "0" and false logs
            // "1". The event name depends on whether the item key equals "repayment".
            boolean flag = getEyeMaskStatus();
            ArrayList<String> param = new ArrayList<String>();
            param.add(flag ? "0" : "1");
            SensorsStatUtils.trackClick("account_eye", param.toArray(new String[param.size()]));
            WalletStatUtils.onEventWithValues(
                mRootView.getContext(),
                "repayment".equals(mDataItem.key) ? "app_wo_daikuan_yanjing" : "app_wo_zichan_yanjing", param);
            setEyeStatus(!flag);
        }
    }

    @Override
    public boolean setData(MinePCenterResponse.DataItem dataItem) {
        if (hotRunRedirect != null && HotRunProxy
            .isSupport("setData:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",
                                   hotRunRedirect)) {
            return ((Boolean) HotRunProxy
                .accessDispatch("setData:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",
                                new Object[]{this,
                                             dataItem},
                                hotRunRedirect)).booleanValue();
        } else {
            // Views must exist before the base item binds data and may trigger onEyeMaskChanged.
            initViews();
            return super.setData(dataItem);
        }
    }

    public void setShowEye(boolean showEye) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setShowEye:(Z)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setShowEye:(Z)V", new Object[]{this, Boolean.valueOf(showEye)}, hotRunRedirect);
        } else {
            showEyeSwitch = showEye;
            if (showEyeSwitch) {
                eyeSwitchView.setVisibility(View.VISIBLE);
            } else {
                eyeSwitchView.setVisibility(View.GONE);
            }
            // Refreshes the icon at once so it matches the current status.
            onEyeMaskChanged();
        }
    }

    public void setTitle(String title) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setTitle:(Ljava/lang/String;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setTitle:(Ljava/lang/String;)V", new Object[]{this, title}, hotRunRedirect);
        } else {
            titleView.setText(title);
        }
    }

    @Override
    protected void onEyeMaskChanged() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onEyeMaskChanged:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onEyeMaskChanged:()V", new Object[]{this}, hotRunRedirect);
        } else {
            super.onEyeMaskChanged();
            // While the switch is hidden, the icon image is left as it is.
            if (showEyeSwitch) {
                if (getEyeMaskStatus()) {
                    eyeSwitchView.setImageResource(R.drawable.icon_card_eye_p);
                } else {
                    eyeSwitchView.setImageResource(R.drawable.icon_card_eye_n);
                }
            }
        }
    }

    @Override
    public boolean isEnableEyeStatusChange() {
        return true;
    }

    @Override
    public void release() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("release:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("release:()V", new Object[]{this}, hotRunRedirect);
        } else {
            // Removes this item from the shared EventBus instance.
            EventBus.getInstance().unregister(this);
        }
    }

    static HotRunRedirect hotRunRedirect;
}
