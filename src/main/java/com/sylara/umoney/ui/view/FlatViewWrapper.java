package com.sylara.umoney.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Base of the flat compound buttons (IconTextBtn): a centred linear row or column of child views.
 */
public class FlatViewWrapper extends LinearLayout {

    public FlatViewWrapper(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public FlatViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public FlatViewWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
    }
}
