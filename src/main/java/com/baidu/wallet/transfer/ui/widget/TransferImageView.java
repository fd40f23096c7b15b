/*
 * Sizes an image view from a float XML attribute. When the view is inflated with attributes, it
 * reads the factor and installs LinearLayout params with match-parent width and a fixed pixel
 * height of the factor times the screen width, with that width capped at 750. A zero or missing
 * factor gives wrap-content height instead.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.wallet.transfer.R;

public class TransferImageView extends ImageView {

    /**
     * Code-only construction skips loadAttributes, so this constructor installs no layout params.
     */
    public TransferImageView(Context context) {
        super(context);
    }

    public TransferImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public TransferImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    /**
     * The TypedArray is recycled in finally even if reading fails; the default 0 then selects
     * wrap-content height.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.transfer_imageview);
        float kuangaobi = 0;
        try {
            kuangaobi = a.getFloat(R.styleable.transfer_imageview_kuangaobi, 0);
        } finally {
            a.recycle();
        }
        setLayoutParams(createLayoutParams(kuangaobi));
    }

    private LinearLayout.LayoutParams createLayoutParams(float kuangaobi) {
        int screenWidth = DisplayUtils.getDisplayWidth(getContext());
        int width = 750; // max 750
        // The smaller of the screen width and 750 is used, e.g. screen 1080 with factor 0.4 gives
        // 750 × 0.4 = 300, and screen 720 gives 288.
        if (screenWidth <= width) {
            width = screenWidth;
        }
        if (kuangaobi > 0) {
            // The product is truncated toward zero by the int cast.
            return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (width * kuangaobi));
        } else {
            return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
