/*
 * Binds a finance-service entry to a row: a Glide-loaded logo, a name and a "new" tag taken from
 * timestamp_msg. setData looks up the views, fills them and then returns AccountBaseItem.setData's
 * result. hasRedDot reports whether the tag is visible, so the red-dot state follows the tag text
 * rather than any stored timestamp. Each method except the constructor first hands the call to
 * HotRunProxy when the static hotRunRedirect supports its signature.
 */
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

import unnamed.ViewUtils;

public class AccountFinanceItem extends AccountBaseItem {
    static HotRunRedirect hotRunRedirect;
    private ImageView logoView;
    private TextView nameView;
    private TextView newView;
    private View redDotView;

    public AccountFinanceItem(View rootView) {
        super(rootView);
    }

    @Override
    public boolean setData(MinePCenterResponse.DataItem dataItem) {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("setData:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",hotRunRedirect)){return (boolean)HotRunProxy.accessDispatch("setData:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)Z",new Object[]{this, dataItem},hotRunRedirect);}
        // Views are looked up on the first setData, not in the constructor, so hasRedDot needs
        // setData to have run first.
        initViews();
        // The service icon is shown while the logo loads and again if the load fails.
        Glide.with(logoView).load(dataItem.logo).
                apply(new RequestOptions().placeholder(R.drawable.ic_logo_service).error(R.drawable.ic_logo_service)).
                into(logoView);
        nameView.setText(dataItem.name);
        updateNewTag(dataItem);
        return super.setData(dataItem);
    }

    private void initViews() {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("t:()V",hotRunRedirect)){HotRunProxy.accessDispatch("t:()V",new Object[]{this},hotRunRedirect);return;}
        // The lookup repeats only while any of the four views is still null, so once all ids
        // resolve, the press effect is applied just once.
        if (logoView == null || nameView == null || newView == null || redDotView == null) {
            logoView = mRootView.findViewById(R.id.user_service_logo);
            nameView = mRootView.findViewById(R.id.user_service_name);
            newView = mRootView.findViewById(R.id.user_service_new);
            redDotView = mRootView.findViewById(R.id.user_service_red_dot);
            ViewUtils.applyPressEffect(mRootView);
        }
    }

    private void updateNewTag(MinePCenterResponse.DataItem dataItem) {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("a:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V",hotRunRedirect)){HotRunProxy.accessDispatch("a:(Lcom/sylara/umoney/profile/datamodel/MinePCenterResponse$DataItem;)V",new Object[]{this, dataItem},hotRunRedirect);return;}
        // An empty or null message hides the tag, and hasRedDot then returns false.
        if (TextUtils.isEmpty(dataItem.timestamp_msg)) {
            newView.setVisibility(View.GONE);
        } else {
            newView.setVisibility(View.VISIBLE);
            newView.setText(dataItem.timestamp_msg);
        }
    }

    @Override
    public boolean hasRedDot() {
        if(hotRunRedirect!=null&&HotRunProxy.isSupport("hasRedDot:()Z",hotRunRedirect)){return (boolean)HotRunProxy.accessDispatch("hasRedDot:()Z",new Object[]{this},hotRunRedirect);}
        return newView.getVisibility() == View.VISIBLE;
    }
}
