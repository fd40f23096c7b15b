/*
 * Second update dialog layout: the base flow with a background image and a coloured launch button,
 * but no description list. buildRootView inflates dialog_layout_update_1. fillViews, called from
 * the base init after the content view is set, loads bg_img with Glide using update_tpl2 as
 * placeholder and error image, assigns close and lanucher, tints the button background and marks
 * the views valid.
 */
package com.sylara.umoney.update;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.LogUtil;
import unnamed.UpdateManager;

public class XiaoManUpdateDialog1 extends XiaoManUpdateBaseDialog {
    static HotRunRedirect hotRunRedirect;
    private ImageView bgImage;

    public XiaoManUpdateDialog1(Context context, XiaoManUpdateResponse data, UpdateManager updateManager) {
        super(context, data, updateManager);
    }

    @Override
    protected void fillViews(XiaoManUpdateResponse data) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("fillViews:(Lcom/sylara/umoney/update/XiaoManUpdateResponse;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("fillViews:(Lcom/sylara/umoney/update/XiaoManUpdateResponse;)V",
                    new Object[]{this, data}, hotRunRedirect);
            return;
        }

        bgImage = (ImageView) this.findViewById(R.id.bg_img);
        try {
            // Any exception from starting the load is logged and swallowed, so the buttons are
            // still assigned and wired.
            Glide.with(mContext).load(data.bg_img)
                    .apply(new RequestOptions().placeholder(R.drawable.update_tpl2).error(R.drawable.update_tpl2)).into(bgImage);
        } catch (Exception e) {
            LogUtil.logError("You cannot start a load for a destroyed activity");
        }
        // Must be assigned before fillViews returns, because the base init attaches listeners to
        // close and lanucher right after.
        close = (ImageView) this.findViewById(R.id.close);

        lanucher = (Button) this.findViewById(R.id.button);
        lanucher.setText(data.button);

        // The cast expects this layout's button background to be a GradientDrawable; its colour is
        // changed in place and set back.
        GradientDrawable drawable = (GradientDrawable) lanucher.getBackground();

        // An empty or unparsable button_color, such as "#12345", leaves the bd_wallet_blue
        // resource colour.
        int bgColor = mContext.getResources().getColor(R.color.bd_wallet_blue);
        if (!TextUtils.isEmpty(mData.button_color)) {
            try {
                bgColor = Color.parseColor(mData.button_color);
            } catch (Exception e) {
                LogUtil.logWarning("Color parse error");
            }
        }
        drawable.setColor(bgColor);
        lanucher.setBackgroundDrawable(drawable);


        // Without this flag isValid stays false, and show() dismisses instead of displaying.
        isInitViewValid = true;
    }

    @Override
    protected View buildRootView() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("buildRootView:()Landroid/view/View;", hotRunRedirect)) {
            return (View) HotRunProxy.accessDispatch("buildRootView:()Landroid/view/View;", new Object[]{this},
                    hotRunRedirect);
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return inflater.inflate(R.layout.dialog_layout_update_1, null);
    }

    @Override
    public void onClick(View v) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, v}, hotRunRedirect);
            return;
        }
        // Close and launch clicks are handled by the base onClick.
        super.onClick(v);
    }
}
