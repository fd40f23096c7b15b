// Stand-in for the Apollon SDK resource helper (outside code): looks resources up by name through getIdentifier.
package com.baidu.apollon.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public final class ResUtils {
    private ResUtils() {
    }

    private static int res(Context ctx, String name, String type) {
        if (ctx == null || name == null) {
            return 0;
        }
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int id(Context ctx, String name) {
        return res(ctx, name, "id");
    }

    public static int layout(Context ctx, String name) {
        return res(ctx, name, "layout");
    }

    public static int string(Context ctx, String name) {
        return res(ctx, name, "string");
    }

    public static int drawable(Context ctx, String name) {
        return res(ctx, name, "drawable");
    }

    public static int style(Context ctx, String name) {
        return res(ctx, name, "style");
    }

    public static int color(Context ctx, String name) {
        return res(ctx, name, "color");
    }

    public static int anim(Context ctx, String name) {
        return res(ctx, name, "anim");
    }

    public static String getString(Context ctx, String name) {
        int id = string(ctx, name);
        return id == 0 ? "" : ctx.getString(id);
    }

    public static int getColor(Context ctx, String name) {
        int id = color(ctx, name);
        return id == 0 ? 0 : ctx.getResources().getColor(id);
    }

    public static Drawable getDrawable(Context ctx, String name) {
        int id = drawable(ctx, name);
        return id == 0 ? null : ctx.getResources().getDrawable(id);
    }

    public static float getDimension(Context ctx, String name) {
        int id = res(ctx, name, "dimen");
        return id == 0 ? 0 : ctx.getResources().getDimension(id);
    }

    public static Animation getAnimation(Context ctx, String name) {
        return AnimationUtils.loadAnimation(ctx, anim(ctx, name));
    }
}
