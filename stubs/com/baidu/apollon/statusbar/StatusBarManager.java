// Stand-in for the Apollon SDK status-bar helper (outside code): colours the status bar and its icons.
package com.baidu.apollon.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class StatusBarManager {
    private int mColor = Color.TRANSPARENT;
    private boolean mDarkFont;

    public StatusBarManager buildParams() {
        mColor = Color.TRANSPARENT;
        mDarkFont = false;
        return this;
    }

    /** Dark icons; alpha is the veil used where the system cannot draw dark icons (unused here). */
    public StatusBarManager statusBarDarkFont(boolean dark, float alpha) {
        mDarkFont = dark;
        return this;
    }

    public StatusBarManager statusBarColor(Context ctx, int colorResId) {
        mColor = ctx.getResources().getColor(colorResId);
        return this;
    }

    public StatusBarManager statusBarColorInt(int color) {
        mColor = color;
        return this;
    }

    public void apply(Activity activity) {
        if (activity == null) {
            return;
        }
        Window w = activity.getWindow();
        w.setStatusBarColor(mColor);
        View decor = w.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = mDarkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public void release() {
        mColor = Color.TRANSPARENT;
    }
}
