// Stand-in for the fsg statistics SDK (outside code): keeps the events in memory until they are "sent".
package com.baidu.fsg.base.statistics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RimStatisticsUtil {
    private static final RimStatisticsUtil INSTANCE = new RimStatisticsUtil();
    private final List<String> pending = new ArrayList<String>();

    public static RimStatisticsUtil getInstance() {
        return INSTANCE;
    }

    private static void add(String event, Object value) {
        synchronized (INSTANCE) {
            INSTANCE.pending.add(value == null ? event : event + "=" + value);
        }
    }

    public static void onEvent(String event) {
        add(event, null);
    }

    public static void onEventWithValue(String event, String value) {
        add(event, value);
    }

    public static void onEventWithValues(String event, Collection<String> values) {
        add(event, values);
    }

    public static void onEventStart(String event) {
        add(event, "start");
    }

    public static void onEventEnd(String event, int code) {
        add(event, code);
    }

    public static void onEventEndWithValue(String event, int code, String value) {
        add(event, code + "," + value);
    }

    /** Hands the pending events over (no statistics server here) and starts a new batch. */
    public synchronized List<String> triggerSending() {
        List<String> sent = new ArrayList<String>(pending);
        pending.clear();
        return sent;
    }
}
