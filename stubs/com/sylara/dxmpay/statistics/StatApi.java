// Stand-in for the statistics SDK (outside code): hands each event to the app's own StatDispatcher, which caches and sends it.
package com.sylara.dxmpay.statistics;

import android.content.Context;

import com.baidu.wallet.statistics.impl.StatConfig;
import com.sylara.dxmpay.statistics.internal.ISyncHttpImpl;
import com.sylara.dxmpay.statistics.internal.LogSender;

import java.util.Collection;

import unnamed.EventCounter;
import unnamed.PageTracker;
import unnamed.StatDispatcher;

public final class StatApi {
    private static final StatApi INSTANCE = new StatApi();
    private static Context appContext;
    private final Settings settings = new Settings();

    public static StatApi getInstance() {
        return INSTANCE;
    }

    /** The first call keeps the application context and goes on from the sequence number the last run saved. */
    public static synchronized void init(Context context, StatConfig config) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            EventCounter.getInstance().loadCount(appContext);
        }
    }

    public static void setSyncHttpImpl(ISyncHttpImpl impl) {
        LogSender.getInstance().setSyncHttpImpl(impl);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public Settings getSettings() {
        return settings;
    }

    /** The sending strategy. There is no strategy server here, so no event is held back. */
    public static final class Settings {
        public boolean isIgnoreToSend(String eventId) {
            return false;
        }

        public void loadStrategy() {
        }
    }

    public static void onEvent(String id) {
        onEventWithValues(id, null, null);
    }

    public static void onEvent(String id, String label) {
        onEventWithValues(id, null, label);
    }

    public static void onEventWithValue(String id, String value) {
        onEventWithValue(id, value, null);
    }

    public static void onEventWithValue(String id, String value, String label) {
        StatDispatcher.getInstance().sendEvent(id, label, value, null, System.currentTimeMillis());
    }

    public static void onEventWithValues(String id, Collection<String> values) {
        onEventWithValues(id, values, null);
    }

    public static void onEventWithValues(String id, Collection<String> values, String label) {
        StatDispatcher.getInstance().enqueueEvent(id, label, values, null, System.currentTimeMillis());
    }

    public static void onEventStart(String id) {
        StatDispatcher.getInstance().sendEvent(id, null, null, "start", System.currentTimeMillis());
    }

    public static void onEventEnd(String id, int duration) {
        onEventEndWithValues(id, duration, null, null);
    }

    public static void onEventEnd(String id, int duration, String label) {
        onEventEndWithValues(id, duration, null, label);
    }

    public static void onEventEndWithValue(String id, int duration, String value) {
        onEventEndWithValue(id, duration, value, null);
    }

    public static void onEventEndWithValue(String id, int duration, String value, String label) {
        StatDispatcher.getInstance().sendEvent(id, label, value, "duration=" + duration, System.currentTimeMillis());
    }

    public static void onEventEndWithValues(String id, int duration, Collection<String> values) {
        onEventEndWithValues(id, duration, values, null);
    }

    public static void onEventEndWithValues(String id, int duration, Collection<String> values, String label) {
        StatDispatcher.getInstance().enqueueEvent(id, label, values, "duration=" + duration, System.currentTimeMillis());
    }

    /** Page events: the page is the value, and the page last created or shown is the "landing page" of later events. */
    public static void onPush(String page) {
        PageTracker.setCurrentPage(page);
        onEventWithValue("page_push", page);
    }

    public static void onIn(String page, long duration) {
        PageTracker.setCurrentPage(page);
        StatDispatcher.getInstance().sendEvent("page_in", null, page, "duration=" + duration, System.currentTimeMillis());
    }

    public static void onOut(String page) {
        onEventWithValue("page_out", page);
    }

    public static void onBack(String page) {
        onEventWithValue("page_back", page);
    }
}
