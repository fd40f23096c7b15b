// Stand-in for the wallet SDK promotion strip (outside code): icon and text that open the promotion's page.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.wallet.api.BaiduWalletDelegate;

public class PromotionView extends LinearLayout {
    private final NetImageView mIcon;
    private final TextView mDesc;
    private String mLink;

    public PromotionView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        mIcon = new NetImageView(context);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(mIcon, new LayoutParams(size, size));
        mDesc = new TextView(context);
        addView(mDesc);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mLink)) {
                    BaiduWalletDelegate.getInstance().openH5Module(v.getContext(), mLink, true);
                }
            }
        });
    }

    /** Shown only when there is a text. */
    public void updatePromotionView(String title, String iconUrl, String desc, String link) {
        mLink = link;
        mDesc.setText(desc);
        mIcon.setImageUrl(iconUrl);
        setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
    }
}
