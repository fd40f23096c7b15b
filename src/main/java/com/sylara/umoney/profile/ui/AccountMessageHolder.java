package com.sylara.umoney.profile.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.NoProguard;
import com.sylara.umoney.R;
import com.sylara.umoney.profile.AccountFragment;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.PushIconHelper;
import unnamed.AccountNavigator;
import unnamed.BadgeManager;
import unnamed.AccountManager2;
import unnamed.WalletStatUtils;
import unnamed.LifeTextUtils;
import unnamed.MessageStatusManager;
import unnamed.MineItemBindable;
import unnamed.ViewUtils;

/**
 * 我的页面：右上角消息Icon  处理类
 */
public class AccountMessageHolder implements MineItemBindable, View.OnClickListener, NoProguard {
    /**
     * When set and it supports a method signature, every public method hands its call to
     * HotRunProxy and returns without running its own body.
     */
    static HotRunRedirect hotRunRedirect;

    private View rootView;
    private boolean darkTheme;

    private ImageView icon;
    private TextView hint;
    private View dot;

    public AccountMessageHolder(View view, boolean darkTheme) {
        rootView = view;
        this.darkTheme = darkTheme;

        // Registers for both the fragment tag and the count-update key on the main thread;
        // release() must unregister or the bus keeps this holder and its views alive.
        EventBus.getInstance().register(this, new String[]{AccountFragment.FRAGMENT_TAG, "push_icon_count_update"}
            , 0, EventBus.ThreadMode.MainThread);

        icon = rootView.findViewById(R.id.message_icon);
        hint = rootView.findViewById(R.id.message_hint);
        LifeTextUtils.setRegularTypeface(hint, true);
        dot = rootView.findViewById(R.id.message_dot);
        icon.setOnClickListener(this);
        hint.setOnClickListener(this);
        dot.setOnClickListener(this);

        // Dot and badge start hidden until the first count event arrives.
        dot.setVisibility(View.GONE);
        hint.setVisibility(View.GONE);

        if (darkTheme) {
            icon.setImageResource(R.drawable.account_message_icon_black);
            dot.setBackgroundResource(R.drawable.mine_red_dot);
            hint.setBackgroundResource(R.drawable.account_message_new_yellow_bg);
            hint.setTextColor(rootView.getContext().getResources().getColor(R.color.white));
        } else {
            icon.setImageResource(R.drawable.account_message_icon_white);
            dot.setBackgroundResource(R.drawable.account_dot_yellow);
            hint.setBackgroundResource(R.drawable.account_message_new_yellow_bg);
            hint.setTextColor(rootView.getContext().getResources().getColor(R.color.white));
        }
    }

    public void setSkinData(MinePCenterResponse.DataItem data) {
        // The dark and light branches pick the same drawable, so the fallback icon is the same in
        // either theme.
        if (hotRunRedirect != null && HotRunProxy.isSupport("setSkinData:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setSkinData:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V", new Object[]{this, data}, hotRunRedirect);
            return;
        }
        // A null item or empty msg_img resets the icon to the local drawable instead of keeping a
        // previously loaded remote image.
        if (data != null && !TextUtils.isEmpty(data.msg_img)) {
            Glide.with(rootView.getContext()).load(data.msg_img).apply(
                new RequestOptions()
                    .error(darkTheme ? R.drawable.account_message_icon_white : R.drawable.account_message_icon_white)
                    .placeholder(darkTheme ? R.drawable.account_message_icon_white : R.drawable.account_message_icon_white)
            )
                .into(icon);
        } else {
            icon.setImageResource(darkTheme ? R.drawable.account_message_icon_white : R.drawable.account_message_icon_white);
        }
    }

    /**
     * Clears the push count and broadcasts a null count, which onModuleEvent treats as "hide both
     * dot and badge", before navigating.
     */
    private void refreshMessages() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        PushIconHelper.clearCount(BaiduWalletApplication.getApplication());
        EventBus.getInstance().post(
            EventBus.getInstance().new Event("push_icon_count_update", null));

        // 更新我的页面消息状态
        MessageStatusManager.getInstance().update();
        BadgeManager.updateMineTab();

        // The stat value is "1" when logged in and "0" otherwise.
        WalletStatUtils.onEvent(rootView.getContext(), "app_wo_xiaoxi"
            , AccountManager2.getInstance().isLoggedIn()? "1" : "0");
        AccountNavigator.dispatchDefault(rootView.getContext(), "4", "7");
    }

    @Override
    public void onClick(View view) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, view}, hotRunRedirect);
            return;
        }
        switch (view.getId()) {
            case R.id.message_hint:
            case R.id.message_dot:
            case R.id.message_icon:
                // Logged-out taps go through login first; refreshMessages runs only after
                // onSuccess, and a failed login does nothing.
                if (AccountManager2.getInstance().isLoggedIn()) {
                    refreshMessages();
                } else {
                    AccountManager2.getInstance().startLogin(rootView.getContext(), new AuthorizationListener() {
                        static HotRunRedirect hotRunRedirect;

                        @Override
                        public void onSuccess() {
                            if (hotRunRedirect != null && HotRunProxy.isSupport("onSuccess:()V", hotRunRedirect)) {
                                HotRunProxy.accessDispatch("onSuccess:()V", new Object[]{this}, hotRunRedirect);
                                return;
                            }
                            super.onSuccess();
                            refreshMessages();
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMessage) {
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void release() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("release:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("release:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        EventBus.getInstance().unregister(this);
    }

    /**
     * Count display rule: above 99 shows "99+", 10 to 99 shows the number with an 8dp right
     * margin, 1 to 9 with 10dp, zero or negative shows only the dot, and a missing or non-numeric
     * value hides both.
     */
    public void onModuleEvent(EventBus.Event event) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onModuleEvent:(Lcom/baidu/apollon/eventbus/EventBus$Event;)V", new Object[]{this, event}, hotRunRedirect);
            return;
        }
        if ("push_icon_count_update".equals(event.mEventKey)) {
            // The value is checked as numeric text before the cast below; the cast still needs the
            // object itself to be an Integer.
            if (event.mEventObj != null && ViewUtils.isDigits(String.valueOf(event.mEventObj))) {
                hint.setVisibility(View.VISIBLE);
                int unreadCount = (Integer) event.mEventObj;
                if (unreadCount > 99) {
                    hint.setText("99+");
                    dot.setVisibility(View.GONE);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) hint.getLayoutParams();
                    // "99+" is wider, so its right margin shrinks to 3dp.
                    params.rightMargin = DisplayUtils.dip2px(rootView.getContext(), 3);
                    hint.setLayoutParams(params);
                } else if (unreadCount >= 1) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) hint.getLayoutParams();
                    if (unreadCount >= 10) {
                        params.rightMargin = DisplayUtils.dip2px(rootView.getContext(), 8);
                    } else {
                        params.rightMargin = DisplayUtils.dip2px(rootView.getContext(), 10);
                    }
                    hint.setLayoutParams(params);
                    hint.setText(String.valueOf(unreadCount));
                    dot.setVisibility(View.GONE);
                } else {
                    hint.setText("");
                    hint.setVisibility(View.GONE);
                    dot.setVisibility(View.VISIBLE);
                }
            } else {
                dot.setVisibility(View.GONE);
                hint.setVisibility(View.GONE);
            }
        }
    }

    public void hide() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("hide:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("hide:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides only the dot and badge; a later count event can show them again.
     */
    public void hideDot() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("hideDot:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("hideDot:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        if (dot != null) {
            dot.setVisibility(View.GONE);
        }
        if (hint != null) {
            hint.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("show:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("show:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }
}
