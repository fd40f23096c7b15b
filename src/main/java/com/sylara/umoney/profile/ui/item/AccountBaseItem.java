/*
 * Base row holder for the account list. It wires item data to click handling, exposure statistics
 * and a shared eye-mask (hide amounts) state. setContainerData stores the item, tags the root view
 * with it and calls the subclass setData hook. onClick reads the tag back and routes to settings,
 * login or link dispatch. Eye-mask changes are saved through BadgeCounter and broadcast on
 * EventBus. Holders that opt in receive the broadcast in onModuleEvent and react in
 * onEyeMaskChanged.
 */
package com.sylara.umoney.profile.ui.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.sylara.umoney.NoProguard;
import com.sylara.umoney.R;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.AccountManager2;
import unnamed.AccountNavigator;
import unnamed.BadgeCounter;
import unnamed.SensorsStatUtils;
import unnamed.WalletStatUtils;

/**
 * 条目的基类，统一处理列表拦击交互
 */
public class AccountBaseItem extends RecyclerView.ViewHolder implements View.OnClickListener, NoProguard {

    /**
     * Used both to register the listener and to post, so the two must match.
     */
    private static final String EYE_MASK_STATUS_EVENT = "mine_tab_eye_status";

    static HotRunRedirect hotRunRedirect;
    protected MinePCenterResponse.DataItem mDataItem;
    protected View mRootView;
    /**
     * Read once when the holder is built; after that only onModuleEvent changes it.
     */
    private boolean eyeMaskOpen = BadgeCounter.isEyeMaskOpen();
    /**
     * False here, so a base holder never registers; subclasses opt in by overriding
     * isEnableEyeStatusChange.
     */
    private boolean eyeStatusChangeEnabled = false;

    public AccountBaseItem(View itemView) {
        super(itemView);
        mRootView = itemView;
        // This is called from the constructor, so a subclass override runs before that subclass's
        // own field initialisers and must not depend on them.
        if (isEnableEyeStatusChange()) {
            EventBus.getInstance().register(this, EYE_MASK_STATUS_EVENT, 0, EventBus.ThreadMode.MainThread);
        }
    }

    /**
     * 通过调用此接口设置业务数据，并在调用中设置一些共同属性如条目点击事件、埋点等，
     * 不要在setData中做此类逻辑。
     */
    public final boolean setContainerData(MinePCenterResponse.DataItem itemData) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("setContainerData:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",
                hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("setContainerData:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",
                    new Object[]{this, itemData}, hotRunRedirect);
        }

        mDataItem = itemData;

        // The tag set here is the item onClick reads back. A null or non-clickable item only
        // disables the root and does not clear an earlier tag or listener.
        if (mDataItem != null && mDataItem.isClickable()) {
            mRootView.setEnabled(true);
            mRootView.setTag(mDataItem);
            mRootView.setOnClickListener(this);
        } else {
            mRootView.setEnabled(false);
        }

        // The setData hook runs after click wiring and before exposure statistics. Its return
        // value is ignored, and the local path always returns false.
        setData(itemData);
        if (mDataItem != null && mDataItem.stat != null) {
            // Reports the red-dot state as "1" or "0", sent to both statistics services.
            WalletStatUtils.onMineShow(mDataItem.stat, hasRedDot() ? "1" : "0");
            SensorsStatUtils.trackShowMine(mDataItem.stat, hasRedDot() ? "1" : "0");
        }
        return false;
    }

    /**
     * Hook for subclasses to bind their views; the default does nothing.
     */
    public boolean setData(MinePCenterResponse.DataItem itemData) {
        return true;
    }

    public void setCardVisibility(int visibility) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setCardVisibility:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setCardVisibility:(I)V", new Object[]{this, new Integer(visibility)}, hotRunRedirect);
            return;
        }
        if (mRootView == null) {
            return;
        }
        // Any value other than the three View constants is ignored.
        if (visibility == View.GONE ||
                visibility == View.VISIBLE ||
                visibility == View.INVISIBLE) {
            mRootView.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View view) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, view}, hotRunRedirect);
            return;
        }
        if (mRootView == null) {
            return;
        }
        Context context = mRootView.getContext();
        // Read once, before any branch, so every click statistic below reports the same red-dot
        // state.
        boolean hasRedDot = hasRedDot();
        MinePCenterResponse.DataItem itemTag = (MinePCenterResponse.DataItem) view.getTag();
        if (context == null || itemTag == null) {
            return;
        }

        //点击设置按钮
        if ("settings".equals(itemTag.key)) {
            //点击埋点
            if (itemTag.stat != null) {
                WalletStatUtils.onMineClick(itemTag.stat, hasRedDot ? "1" : "0");
                SensorsStatUtils.trackClickMine(itemTag.stat, hasRedDot ? "1" : "0");
            }
            AccountNavigator.openMineSettings(context);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            GlobalUtils.toast(context, context.getResources().getString(R.string.exeception_network));
            return;
        }

        // With no link there is nothing to open, and no click statistic is sent.
        String link = itemTag.link_addr;
        if (TextUtils.isEmpty(link)) {
            return;
        }
        //点击埋点
        if (itemTag.stat != null) {
            WalletStatUtils.onMineClick(itemTag.stat, hasRedDot ? "1" : "0");
            SensorsStatUtils.trackClickMine(itemTag.stat, hasRedDot ? "1" : "0");
        }

        // prevlogin "1" with no session: the user logs in, then navigation happens in onSuccess; a
        // failed login does nothing.
        if (TextUtils.equals(itemTag.prevlogin, "1") && !AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().startLoginWithInit(context, new AuthorizationListener() {
                @Override
                public void onSuccess() {
                    AccountNavigator.dispatchDefault(context, itemTag.type, itemTag.link_addr);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                }
            });
        } else if (TextUtils.equals(itemTag.prevlogin, "2") && !AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().startLoginWithInit(context, null);
        } else {
            AccountNavigator.dispatchDefault(context, itemTag.type, itemTag.link_addr);
        }
    }

    /**
     * Reflects the last eye-mask event received, or the saved state from construction.
     */
    public boolean getEyeMaskStatus() {
        return eyeMaskOpen;
    }

    public void setEyeStatus(boolean open) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setEyeStatus:(Z)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setEyeStatus:(Z)V", new Object[]{this, new Boolean(open)}, hotRunRedirect);
            return;
        }
        // The state is saved before it is broadcast. This holder's own eyeMaskOpen changes only if
        // it is registered and receives the event.
        BadgeCounter.saveEyeMaskStatus(open);
        //此处通知各界面开关闭眼的展示
        EventBus.getInstance().post(EventBus.getInstance().new Event(EYE_MASK_STATUS_EVENT, open));
    }

    public void onModuleEvent(EventBus.Event event) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V",
                    new Object[]{this, event}, hotRunRedirect);
            return;
        }
        // Other keys and null payloads are ignored; the payload is cast to boolean, matching what
        // setEyeStatus posts.
        if (event != null && EYE_MASK_STATUS_EVENT.equals(event.mEventKey)) {
            if (event.mEventObj != null) {
                eyeMaskOpen = (boolean) event.mEventObj;
                onEyeMaskChanged();
            }
        }
    }

    /**
     * Read in the constructor to decide on EventBus registration.
     */
    public boolean isEnableEyeStatusChange() {
        return eyeStatusChangeEnabled;
    }

    /**
     * 四象限条目接入角标时，需要重载此方法，以判断角标数目返回true or false
     */
    public boolean hasRedDot() {
        // The default is no badge, so statistics report "0" unless a subclass overrides this.
        return false;
    }

    /**
     * 用户执行睁眼闭眼操作后，该条目回调用
     */
    protected void onEyeMaskChanged() {
    }

}
