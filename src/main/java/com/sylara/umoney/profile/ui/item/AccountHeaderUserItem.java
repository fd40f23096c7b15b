/*
 * Builds the header row for a logged-in user from the cached UserInfoResponse. setData binds the
 * views once, loads the avatar, derives a display name and a verified flag from the auth fields,
 * and toggles the verified label and the insurance marker before handing over to the base setData.
 * A click on the item's root view records stat events and opens the wallet account page through
 * AccountNavigator.
 */
package com.sylara.umoney.profile.ui.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylara.umoney.R;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.sylara.umoney.profile.datamodel.UserInfoResponse;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.AccountNavigator;
import unnamed.WalletStatUtils;
import unnamed.SensorsStatUtils;
import unnamed.UserInfoCache;
import unnamed.AvatarLoader;

public class AccountHeaderUserItem extends AccountBaseItem {

    /**
     * Same dispatch rule as the other items: a supported signature sends the call to
     * HotRunProxy.accessDispatch and skips the method body.
     */
    static HotRunRedirect hotRunRedirect;

    private ImageView avatarView;

    private TextView titleText;

    private TextView verifiedText;
    
    private View insuranceView;
    

    public AccountHeaderUserItem(View rootView) {
        super(rootView);
    }

    private void initViews() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("t:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("t:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Lookups rerun while any of the four views is still null, so repeated setData calls reuse
        // the bound references.
        if (avatarView == null
                || titleText == null
                || verifiedText == null
                || insuranceView == null) {

            avatarView = (ImageView) mRootView.findViewById(R.id.user_image);
            titleText = (TextView) mRootView.findViewById(R.id.user_title);
            verifiedText = (TextView) mRootView.findViewById(R.id.user_account_verified);
            insuranceView = mRootView.findViewById(R.id.user_account_insurance);
        }
    }

    @Override
    public void onClick(View v) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
            return;
        }
        // Only a click whose view is mRootView itself is handled.
        if (mRootView == v) {
            WalletStatUtils.onEvent(v.getContext(), "app_wo_toubu", "1");
            SensorsStatUtils.trackClick("account_top", null);
            AccountNavigator.openWalletAccount(v.getContext());
        }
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

        AvatarLoader.showPortrait(avatarView, false);

        UserInfoResponse userInfo = UserInfoCache.getInstance().getUserInfo();

        // auth_state 5 or 6 counts as verified and shows the verified label; other states and a
        // missing authed block leave it hidden.
        boolean verified = false;
        if (userInfo.authed != null && (userInfo.authed.auth_state == 6 || userInfo.authed.auth_state == 5)) {
            verified = true;
        }

        String userName = "";
        // && binds tighter than ||, so this reads verified || (authed != null && state 3 or 4);
        // verified already implies authed is non-null, so authed is non-null whenever the body
        // runs.
        if (verified || userInfo.authed != null && (userInfo.authed.auth_state == 3 || userInfo.authed.auth_state == 4)) {
            if (!TextUtils.isEmpty(userInfo.authed.auth_name)) {
                // Asterisks are stripped from the real name, e.g. an auth_name of "张*" with
                // auth_state 3 becomes "张", giving the title "Hi,张" with the verified label
                // hidden.
                userName = userInfo.authed.auth_name.replace("*", "");
            }
        }
        // Falls back to the account user_name, then to a fixed greeting when neither name is
        // available.
        if (TextUtils.isEmpty(userName)) {
            if (userInfo.user != null && !TextUtils.isEmpty(userInfo.user.user_name)) {
                userName = userInfo.user.user_name;
            } else {
                userName = "你好";
            }
        }

        titleText.setText(String.format("Hi,%s", userName));

        if (verified) {
            verifiedText.setVisibility(View.VISIBLE);
            verifiedText.setText("已实名");
        } else {
            verifiedText.setVisibility(View.GONE);
        }
        
        // The insurance marker appears only when has_policy equals 1; any other value or a missing
        // insurance block hides it.
        if (userInfo.insurance != null && userInfo.insurance.has_policy ==1) {
            insuranceView.setVisibility(View.VISIBLE);
        } else {
            insuranceView.setVisibility(View.GONE);
        }

        return super.setData(dataItem);
    }
}
