// Stand-in for the wallet SDK result time line (outside code): three steps, each a tip and a time.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BDResultStepsView extends LinearLayout {
    /** The step the flow is at, as the caller codes it (e.g. 0 in progress, 18 done, 17 other). */
    public int state;
    private final TextView[] mTips = new TextView[3];
    private final TextView[] mTimes = new TextView[3];

    public BDResultStepsView(Context context) {
        this(context, null);
    }

    public BDResultStepsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < 3; i++) {
            LinearLayout row = new LinearLayout(context);
            mTips[i] = new TextView(context);
            mTimes[i] = new TextView(context);
            row.addView(mTips[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.addView(mTimes[i]);
            addView(row);
        }
    }

    public void setStepTips(String first, String second, String third) {
        mTips[0].setText(first);
        mTips[1].setText(second);
        mTips[2].setText(third);
    }

    public void setStepTipsTime(String first, String second, String third) {
        mTimes[0].setText(first);
        mTimes[1].setText(second);
        mTimes[2].setText(third);
    }
}
