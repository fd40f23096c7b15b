// Stand-in for the Apollon SDK preferences helper (outside code): typed get/set on a named SharedPreferences file.
package com.baidu.apollon.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesUtils {
    private SharedPreferencesUtils() {
    }

    public static void setParam(Context ctx, String file, String key, Object value) {
        SharedPreferences.Editor ed = ctx.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            ed.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            ed.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            ed.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            ed.putLong(key, (Long) value);
        } else {
            ed.putString(key, value == null ? null : value.toString());
        }
        ed.apply();
    }

    public static Object getParam(Context ctx, String file, String key, Object def) {
        SharedPreferences sp = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        }
        return sp.getString(key, def == null ? null : def.toString());
    }
}
