// Stand-in for the fsg base SDK (outside code): view property helper.
package com.baidu.fsg.base.utils.support;

import android.view.View;

public class ViewHelper {
    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }
}
