// Stand-in for the Apollon SDK status-bar helper (outside code): pads a title bar by the status-bar height.
package com.baidu.apollon.statusbar;

import android.app.Activity;
import android.view.View;

public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static void setTitleBar(Activity activity, View titleBar) {
        if (activity == null || titleBar == null) {
            return;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int h = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        titleBar.setPadding(titleBar.getPaddingLeft(), h, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
