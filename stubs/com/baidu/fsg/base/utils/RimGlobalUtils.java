// Stand-in for the fsg base SDK (outside code): toasts and managed dialogs.
package com.baidu.fsg.base.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class RimGlobalUtils {
    public static void toastWithTextId(Context context, int resId) {
        if (context != null && resId != 0) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("deprecation")
    public static void safeShowDialog(Activity activity, int id) {
        if (activity != null && !activity.isFinishing()) {
            activity.showDialog(id);
        }
    }

    @SuppressWarnings("deprecation")
    public static void safeDismissDialog(Activity activity, int id) {
        try {
            activity.dismissDialog(id);
        } catch (Exception e) {
            // the dialog was never shown
        }
    }
}
