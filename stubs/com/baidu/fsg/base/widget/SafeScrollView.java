// Stand-in for the fsg safe-keyboard SDK (outside code): scroll view that hosts the safe keyboard.
package com.baidu.fsg.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SafeScrollView extends ScrollView {
    private boolean alwaysShowSoftKeyBoard;

    public SafeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlwaysShowSoftKeyBoard(boolean show) {
        alwaysShowSoftKeyBoard = show;
    }
}
