// Stand-in for the wallet SDK router (outside code): in-process providers and actions, routed by name.
package com.baidu.wallet.router;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LocalRouter {
    /** Codes an unknown route answers with. */
    public static final int CODE_NOT_FOUND = 1;
    private static LocalRouter sInstance;
    private final Map<String, RouterProvider> mProviders = new LinkedHashMap<String, RouterProvider>();

    private LocalRouter() {
    }

    public static synchronized LocalRouter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalRouter();
        }
        return sInstance;
    }

    public synchronized void registerProvider(String name, RouterProvider provider) {
        mProviders.put(name, provider);
    }

    public synchronized boolean isProviderExisted(String name) {
        return mProviders.containsKey(name);
    }

    /** The action of that name in any registered provider, or null. */
    public synchronized RouterAction findAction(String action) {
        for (RouterProvider p : mProviders.values()) {
            RouterAction a = p.findAction(action);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    /** Runs the action of the provider; an unknown one answers CODE_NOT_FOUND. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void route(Context context, String provider, String action, HashMap data, RouterCallback callback) {
        RouterProvider p;
        synchronized (this) {
            p = mProviders.get(provider);
        }
        RouterAction a = p == null ? null : p.findAction(action);
        if (a == null) {
            if (callback != null) {
                HashMap<String, String> out = new HashMap<String, String>();
                out.put("desc", "no route " + provider + "/" + action);
                callback.onResult(CODE_NOT_FOUND, out);
            }
            return;
        }
        a.invoke(context, data == null ? new HashMap() : data, callback);
    }
}
