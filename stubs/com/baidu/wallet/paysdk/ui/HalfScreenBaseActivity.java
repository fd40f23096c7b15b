// Stand-in for the wallet pay SDK (outside code, a payment service): a pay page in the lower half of the screen: a title bar with a back icon over the page's content.
package com.baidu.wallet.paysdk.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.paysdk.payresult.datamodel.PayResultContent;
import com.sylara.umoney.libsdk.walletsdk.base.BeanActivity;

public abstract class HalfScreenBaseActivity extends BeanActivity {
    protected TextView mTitle;
    protected ImageView mLeftImg;
    protected ViewGroup mContentView;
    protected ViewGroup mHalfScreenContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        FrameLayout bar = new FrameLayout(this);
        bar.setBackgroundColor(Color.WHITE);
        mLeftImg = new ImageView(this);
        mLeftImg.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        bar.addView(mLeftImg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mTitle = new TextView(this);
        bar.addView(mTitle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(bar);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        mHalfScreenContainer = container;
        root.addView(container);
        setContentView(root);
        addContentView();
    }

    /** Puts the page's own views into mHalfScreenContainer. */
    protected abstract void addContentView();

    /** Shows the pay result; pages that pay override it. */
    protected void showPaySuccessPage(boolean success, PayResultContent content, int payResultType) {
    }
}
