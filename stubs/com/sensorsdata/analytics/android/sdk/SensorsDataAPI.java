// Stand-in for the SensorsData analytics SDK (outside code, a server link): keeps the super properties and the
// login id, and logs each tracked event with them; nothing is uploaded.
package com.sensorsdata.analytics.android.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();
    private final JSONObject mSuperProperties = new JSONObject();
    private String mLoginId;

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        if (properties == null) {
            return;
        }
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String k = it.next();
            try {
                mSuperProperties.put(k, properties.opt(k));
            } catch (JSONException e) {
                // a key org.json refuses is dropped
            }
        }
    }

    public synchronized void unregisterSuperProperty(String name) {
        mSuperProperties.remove(name);
    }

    public synchronized void login(String loginId) {
        mLoginId = loginId;
    }

    public synchronized void track(String event, JSONObject properties) {
        Log.d("SensorsData", event + " user=" + mLoginId + " super=" + mSuperProperties + " props=" + properties);
    }
}
