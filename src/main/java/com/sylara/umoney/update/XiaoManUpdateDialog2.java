/*
 * Third, full-image update dialog, built with the FullImageDialog theme. fillViews, run from the
 * base init, loads the background and sets the launch button text. Unlike the other layouts, it
 * uses button_color for the text colour rather than the background. The close control here is a
 * TextView that shows button_little and is hidden when that text is empty. For a forced update the
 * base init hides it anyway after fillViews returns, and this method lifts the launch button 44dp
 * from the bottom.
 */
package com.sylara.umoney.update;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.LogUtil;
import unnamed.UpdateManager;

public class XiaoManUpdateDialog2 extends XiaoManUpdateBaseDialog {
    static HotRunRedirect hotRunRedirect;

    private ImageView bgImage;

    public XiaoManUpdateDialog2(Context context, XiaoManUpdateResponse data,
                                UpdateManager updateManager) {
        // Passes its own theme instead of the BaseDialog default.
        super(context, data, updateManager, R.style.FullImageDialog);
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
            // still set up.
            Glide.with(mContext).load(data.bg_img)
                    .apply(new RequestOptions().placeholder(R.drawable.update_tpl3).error(R.drawable.update_tpl3)).into(bgImage);
        } catch (Exception e) {
            LogUtil.logError("You cannot start a load for a destroyed activity");
        }
        // In this layout close is a TextView, so it can carry the secondary label while the
        // View-typed field holds it.
        close = (TextView) this.findViewById(R.id.close);

        lanucher = (Button) this.findViewById(R.id.button);
        lanucher.setText(data.button);

        // Only the text colour changes. A value that Color.parseColor rejects is logged, and the
        // layout's colour stays.
        if (!TextUtils.isEmpty(mData.button_color)) {
            try {
                int txtColor = Color.parseColor(mData.button_color);
                lanucher.setTextColor(txtColor);
            } catch (Exception e) {
                LogUtil.logWarning("Color parse error");
            }
        }

        // VISIBLE set here does not survive a forced update: the base init sets close to GONE
        // after fillViews when isForce is true.
        if (!TextUtils.isEmpty(data.button_little)) {
            ((TextView) close).setText(data.button_little);
            close.setVisibility(View.VISIBLE);
        } else {
            close.setVisibility(View.GONE);
        }

        // isForce is already known here, because init sets it before calling fillViews.
        if (isForce) {
            // The cast expects the button's parent in this layout to be a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lanucher.getLayoutParams();
            // dip2px converts 44dp into pixels for the device density.
            params.bottomMargin = DisplayUtils.dip2px(mContext, 44.0F);
            lanucher.setLayoutParams(params);
        }

        // Set last, after close and lanucher are assigned, so isValid can pass.
        isInitViewValid = true;
    }

    @Override
    protected View buildRootView() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("buildRootView:()Landroid/view/View;", hotRunRedirect)) {
            return (View) HotRunProxy.accessDispatch("buildRootView:()Landroid/view/View;", new Object[]{this},
                    hotRunRedirect);
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent; the base init attaches it through setContentView.
        return inflater.inflate(R.layout.dialog_layout_update_2, null);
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
