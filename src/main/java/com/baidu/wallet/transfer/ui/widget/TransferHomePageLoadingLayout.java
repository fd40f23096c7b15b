package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.pulltorefresh.LoadingLayout;

/**
 * Pull-down header of the transfer home page: the wallet image above the refresh label. The image
 * shows only while pull-to-refresh is on.
 */
public class TransferHomePageLoadingLayout extends LoadingLayout {
    private final ImageView mImage;

    public TransferHomePageLoadingLayout(Context context) {
        super(context);
        mImage = new ImageView(context);
        mImage.setImageResource(ResUtils.drawable(context, "wallet_base_authorize_wallet_logo"));
        addView(mImage, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    /** Called with the pull-to-refresh state: the image shows when it is on and hides when it is off. */
    public void hideImage(boolean pullEnabled) {
        mImage.setVisibility(pullEnabled ? VISIBLE : GONE);
    }
}
