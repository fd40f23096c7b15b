// Stand-in for the wallet SDK empty/no-network view (outside code): picture, one or two tips and a retry button.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WalletBaseEmptyView extends LinearLayout {
    private final ImageView mImage;
    private final TextView mTip1;
    private final TextView mTip2;
    private final Button mNextBtn;

    public interface EmptyBtnClickListener {
        void onBtnClick();
    }

    public WalletBaseEmptyView(Context context) {
        this(context, null);
    }

    public WalletBaseEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImage = new ImageView(context);
        mTip1 = new TextView(context);
        mTip2 = new TextView(context);
        mNextBtn = new Button(context);
        addView(mImage);
        addView(mTip1);
        addView(mTip2);
        addView(mNextBtn);
    }

    public void showOnlyTip1(int imageRes, String tip1) {
        mImage.setImageResource(imageRes);
        mTip1.setText(tip1);
        mTip2.setVisibility(GONE);
        mNextBtn.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public void showTip1_Tip2_NextBtn(int imageRes, String tip1, String tip2, String btn,
            final EmptyBtnClickListener listener) {
        mImage.setImageResource(imageRes);
        mTip1.setText(tip1);
        mTip2.setText(tip2);
        mTip2.setVisibility(VISIBLE);
        mNextBtn.setText(btn);
        mNextBtn.setVisibility(VISIBLE);
        mNextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBtnClick();
                }
            }
        });
        setVisibility(VISIBLE);
    }
}
