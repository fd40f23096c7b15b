// Stand-in for the fsg face SDK (outside code): height of the navigation bar.
package com.baidu.fsg.face.base.utils;

import android.app.Activity;

public class DisplayUtil {
    public static int getNavigationBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
