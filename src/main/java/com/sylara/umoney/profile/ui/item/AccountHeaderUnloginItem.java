/*
 * Builds the header row shown to a user who is not logged in. setData first binds the views once
 * through initViews, which also hooks the login button to onClick and records a show event, then
 * fills the welcome title and subtitle from groupDesc before handing over to the base setData. A
 * click on the login button records two stat events and asks AccountManager2 to start the login
 * flow.
 */
package com.sylara.umoney.profile.ui.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylara.umoney.R;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.AccountManager2;
import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.LifeTextUtils;

public class AccountHeaderUnloginItem extends AccountBaseItem {

    /**
     * Static and shared by every instance; when it is set and HotRunProxy.isSupport accepts a
     * method's signature string, that method passes this and its arguments to
     * HotRunProxy.accessDispatch and returns without running its own body.
     */
    static HotRunRedirect hotRunRedirect;

    private TextView welcomeTitle;

    private TextView welcomeSubtitle;

    private TextView loginButton;

    private String groupDesc;

    public AccountHeaderUnloginItem(View rootView, String groupDesc) {
        super(rootView);
        this.groupDesc = groupDesc;
    }

    private void initViews() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("t:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("t:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Views are looked up only while one of them is still null, so the click listener and the
        // "account_login" show event are set up once per bound instance rather than on every
        // setData.
        if (welcomeTitle == null
                || welcomeSubtitle == null
                || loginButton == null) {
            welcomeTitle = mRootView.findViewById(R.id.welcome_user_title);
            welcomeSubtitle = mRootView.findViewById(R.id.welcome_user_subtitle);

            loginButton = mRootView.findViewById(R.id.welcome_user_login);
            loginButton.setOnClickListener(this);

            SensorsStatUtils.trackShow("account_login", null);
        }
    }

    @Override
    public void onClick(View v) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
            return;
        }
        // Only the login button reacts; any other view routed to this listener is ignored.
        if (v == loginButton) {
            WalletStatUtils.onEvent(v.getContext(), "app_wo_denglu", "0");
            SensorsStatUtils.trackClick("account_login", null);

            AccountManager2.getInstance().startLogin(v.getContext(), null);
        }
    }

    /**
     * The new text is used only on the next setData call.
     */
    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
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

        // groupDesc holds title and subtitle separated by "|", and an empty part falls back to the
        // string resource. Java's split drops trailing empty strings, so "Welcome|" gives one part
        // and leaves the subtitle text unchanged, "|Sub" gives the default title and "Sub", and
        // "|" alone gives no parts and changes neither view.
        if (!TextUtils.isEmpty(groupDesc)) {
            String[] titles = groupDesc.split("\\|");
            if (titles.length >= 1) {
                LifeTextUtils.setMaskedText(welcomeTitle,
                        TextUtils.isEmpty(titles[0])
                                ? mRootView.getContext().getText(R.string.account_welcome_user_title).toString()
                                : titles[0]);
                if (titles.length >= 2) {
                    LifeTextUtils.setMaskedText(welcomeSubtitle,
                            TextUtils.isEmpty(titles[1])
                                    ? mRootView.getContext().getText(R.string.account_welcome_user_subtitle).toString()
                                    : titles[1]);
                }
            }
        } else {
            // With no groupDesc both views get their default string resources.
            LifeTextUtils.setMaskedText(welcomeTitle,
                    mRootView.getContext().getText(R.string.account_welcome_user_title).toString());
            LifeTextUtils.setMaskedText(welcomeSubtitle,
                    mRootView.getContext().getText(R.string.account_welcome_user_subtitle).toString());
        }

        return super.setData(dataItem);
    }
}
