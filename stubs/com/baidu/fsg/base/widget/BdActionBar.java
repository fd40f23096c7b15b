// Stand-in for the fsg base SDK (outside code): title bar with a back zone and a title.
package com.baidu.fsg.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BdActionBar extends LinearLayout {
    private final TextView leftZone;
    private final TextView title;

    public BdActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        leftZone = new TextView(context);
        leftZone.setText("<");
        leftZone.setPadding(24, 24, 24, 24);
        addView(leftZone);
        title = new TextView(context);
        addView(title);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setLeftZoneOnClickListener(View.OnClickListener listener) {
        leftZone.setOnClickListener(listener);
    }
}
