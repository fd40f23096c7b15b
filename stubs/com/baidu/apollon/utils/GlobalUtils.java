// Stand-in for the Apollon SDK global UI helper (outside code): toasts and the soft keyboard.
package com.baidu.apollon.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public final class GlobalUtils {
    /** A loading text the SDK asks its loading dialogs to show instead of their own (none when empty). */
    public static String showStr;

    private GlobalUtils() {
    }

    public static void toast(Context ctx, CharSequence msg) {
        toast(ctx, msg, -1, Toast.LENGTH_SHORT);
    }

    public static void toast(Context ctx, CharSequence msg, int iconId, int duration) {
        if (ctx == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(ctx.getApplicationContext(), msg, duration).show();
    }

    public static void showStr(Context ctx, CharSequence msg) {
        toast(ctx, msg);
    }

    public static boolean hideKeyboard(Activity act) {
        if (act == null || act.getCurrentFocus() == null) {
            return false;
        }
        return hideInputMethod(act, act.getCurrentFocus());
    }

    public static boolean hideInputMethod(Context ctx, View view) {
        if (ctx == null || view == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean showInputMethod(Context ctx, View view) {
        if (ctx == null || view == null) {
            return false;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.showSoftInput(view, 0);
    }
}
