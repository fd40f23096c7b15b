// Stand-in for the Apollon SDK statistics (outside code, a server link): events go to the log only.
package com.baidu.apollon.statistics;

import android.util.Log;

import java.util.Collection;

public final class PayStatisticsUtil {
    private static final String TAG = "PayStatistics";
    private static final PayStatisticsUtil INSTANCE = new PayStatisticsUtil();

    public static PayStatisticsUtil getInstance() {
        return INSTANCE;
    }

    private static void log(String kind, String id, Object... parts) {
        StringBuilder sb = new StringBuilder(kind).append(' ').append(id);
        for (Object p : parts) {
            sb.append(' ').append(p);
        }
        Log.d(TAG, sb.toString());
    }

    public static void onEvent(String id) {
        log("event", id);
    }

    public static void onEvent(String id, String label) {
        log("event", id, label);
    }

    public static void onEventWithValue(String id, String value) {
        log("event", id, value);
    }

    public static void onEventWithValue(String id, String value, String label) {
        log("event", id, value, label);
    }

    public static void onEventWithValues(String id, Collection<String> values) {
        log("event", id, values);
    }

    public static void onEventWithValues(String id, Collection<String> values, String label) {
        log("event", id, values, label);
    }

    public static void onEventStart(String id) {
        log("start", id);
    }

    public static void onEventEnd(String id, int duration) {
        log("end", id, duration);
    }

    public static void onEventEnd(String id, int duration, String label) {
        log("end", id, duration, label);
    }

    public static void onEventEndWithValue(String id, int duration, String value) {
        log("end", id, duration, value);
    }

    public static void onEventEndWithValue(String id, int duration, String value, String label) {
        log("end", id, duration, value, label);
    }

    public static void onEventEndWithValues(String id, int duration, Collection<String> values) {
        log("end", id, duration, values);
    }

    public static void onEventEndWithValues(String id, int duration, Collection<String> values, String label) {
        log("end", id, duration, values, label);
    }

    public static void onIn(String page, long time) {
        log("in", page, time);
    }

    public static void onOut(String page) {
        log("out", page);
    }

    public static void onBack(String page) {
        log("back", page);
    }

    public static void onPush(String page) {
        log("push", page);
    }
}
