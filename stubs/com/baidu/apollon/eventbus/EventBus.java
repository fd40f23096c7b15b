// Stand-in for the Apollon SDK event bus (outside code): keyed events delivered to subscribers' onModuleEvent(Event).
package com.baidu.apollon.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {
    public enum ThreadMode {
        PostThread, MainThread
    }

    public class Event {
        public String mEventKey;
        public Object mEventObj;

        public Event(String key, Object obj) {
            mEventKey = key;
            mEventObj = obj;
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final int priority;
        final ThreadMode mode;

        Subscription(Object subscriber, int priority, ThreadMode mode) {
            this.subscriber = subscriber;
            this.priority = priority;
            this.mode = mode;
        }
    }

    private static final EventBus INSTANCE = new EventBus();
    private final Map<String, List<Subscription>> mSubs = new HashMap<String, List<Subscription>>();
    private final Map<String, Event> mSticky = new HashMap<String, Event>();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber, String key, int priority, ThreadMode mode) {
        register(subscriber, new String[]{key}, priority, mode);
    }

    public synchronized void register(Object subscriber, String[] keys, int priority, ThreadMode mode) {
        if (subscriber == null || keys == null) {
            return;
        }
        for (String key : keys) {
            List<Subscription> list = mSubs.get(key);
            if (list == null) {
                list = new ArrayList<Subscription>();
                mSubs.put(key, list);
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).subscriber == subscriber) {
                    list.remove(i);
                }
            }
            int at = 0;
            while (at < list.size() && list.get(at).priority >= priority) {
                at++;
            }
            list.add(at, new Subscription(subscriber, priority, mode));
        }
    }

    /** Registers, then hands the subscriber the last sticky event of that key, if any. */
    public void registerSticky(Object subscriber, String key, int priority, ThreadMode mode) {
        register(subscriber, key, priority, mode);
        Event sticky;
        synchronized (this) {
            sticky = mSticky.get(key);
        }
        if (sticky != null) {
            deliver(new Subscription(subscriber, priority, mode), sticky);
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (List<Subscription> list : mSubs.values()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).subscriber == subscriber) {
                    list.remove(i);
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber, String key) {
        List<Subscription> list = mSubs.get(key);
        for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
            if (list.get(i).subscriber == subscriber) {
                list.remove(i);
            }
        }
    }

    public void post(Event event) {
        if (event == null) {
            return;
        }
        List<Subscription> copy;
        synchronized (this) {
            List<Subscription> list = mSubs.get(event.mEventKey);
            copy = list == null ? new ArrayList<Subscription>() : new ArrayList<Subscription>(list);
        }
        for (Subscription s : copy) {
            deliver(s, event);
        }
    }

    /** Keeps the event for later registerSticky calls of its key, and posts it now. */
    public void postStickyEvent(Event event) {
        synchronized (this) {
            mSticky.put(event.mEventKey, event);
        }
        post(event);
    }

    public synchronized void removeStickyEvent(String key) {
        mSticky.remove(key);
    }

    private void deliver(final Subscription s, final Event event) {
        if (s.mode == ThreadMode.MainThread && Looper.myLooper() != Looper.getMainLooper()) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    invoke(s.subscriber, event);
                }
            });
        } else {
            invoke(s.subscriber, event);
        }
    }

    private static void invoke(Object subscriber, Event event) {
        for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onModuleEvent", Event.class);
                m.setAccessible(true);
                m.invoke(subscriber, event);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
            }
        }
    }
}
