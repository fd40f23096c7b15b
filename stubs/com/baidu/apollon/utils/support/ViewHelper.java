// Stand-in for the Apollon SDK view helper (outside code): sets a view's alpha, or its children's.
package com.baidu.apollon.utils.support;

import android.view.View;
import android.view.ViewGroup;

public final class ViewHelper {
    private ViewHelper() {
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void setAlphaPartly(View view, float alpha) {
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                setAlphaPartly(g.getChildAt(i), alpha);
            }
        } else {
            setAlpha(view, alpha);
        }
    }
}
