// Stand-in for the Apollon SDK status-bar helper (outside code): pads a title bar by the status-bar height and grows
// a bar of fixed height by as much, so its content keeps its room.
package com.baidu.apollon.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static void setTitleBar(Activity activity, View titleBar) {
        if (activity == null || titleBar == null) {
            return;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int h = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        if (params != null && params.height > 0 && titleBar.getPaddingTop() != h) {
            params.height += h;
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), h, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
