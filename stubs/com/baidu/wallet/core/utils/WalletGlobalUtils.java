// Stand-in for the wallet SDK dialog helper (outside code): shows and dismisses an activity's managed dialogs safely.
package com.baidu.wallet.core.utils;

import android.app.Activity;
import android.content.Context;

import com.sylara.umoney.ui.dialog.LoadingDialog;

import java.lang.reflect.Field;

public final class WalletGlobalUtils {
    /** The message of the dialog last shown through safeShowDialog (read by the pages' onPrepareDialog). */
    public static String showStr;
    private static LoadingDialog sLoading;

    private WalletGlobalUtils() {
    }

    /** Keeps msg in showStr and the activity's mDialogMsg (read by its onPrepareDialog), then shows dialog id. */
    public static void safeShowDialog(Activity act, int id, String msg) {
        if (act == null || act.isFinishing()) {
            return;
        }
        showStr = msg;
        for (Class<?> c = act.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("mDialogMsg");
                f.setAccessible(true);
                f.set(act, msg);
                break;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                break;
            }
        }
        try {
            act.showDialog(id);
        } catch (Exception e) {
            LogUtil.e("WalletGlobalUtils", "showDialog " + id, e);
        }
    }

    public static void safeDismissDialog(Activity act, int id) {
        if (act == null) {
            return;
        }
        try {
            act.removeDialog(id);
        } catch (Exception e) {
            LogUtil.e("WalletGlobalUtils", "removeDialog " + id, e);
        }
    }

    /** One loading dialog shown over the given activity until DismissLoadingDialog. */
    public static void showLoadingDialog(Context ctx) {
        DismissLoadingDialog();
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
            return;
        }
        sLoading = new LoadingDialog(ctx);
        sLoading.show();
    }

    public static void DismissLoadingDialog() {
        if (sLoading != null) {
            try {
                sLoading.dismiss();
            } catch (Exception e) {
                // the window is gone already
            }
            sLoading = null;
        }
    }
}
