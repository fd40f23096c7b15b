package com.sylara.umoney.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The screens' title bar: a back zone on the left, the title in the middle and a divider line below.
 */
public class WalletActionBar extends FrameLayout {
    private ImageView leftZone;
    private TextView titleView;
    private View dividerLine;

    public WalletActionBar(Context context) {
        super(context);
        init(context);
    }

    public WalletActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        leftZone = new ImageView(context);
        leftZone.setImageResource(android.R.drawable.ic_media_previous);
        leftZone.setScaleType(ImageView.ScaleType.CENTER);
        addView(leftZone, new LayoutParams(height, height, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dividerLine = new View(context);
        dividerLine.setBackgroundColor(0xFFE5E5E5);
        addView(dividerLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        setMinimumHeight(height);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setLeftZoneOnClickListener(View.OnClickListener listener) {
        leftZone.setOnClickListener(listener);
    }

    public void hideDividerLine() {
        dividerLine.setVisibility(View.GONE);
    }
}
