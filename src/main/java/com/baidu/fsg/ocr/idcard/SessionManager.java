/*
 * Process-wide singleton that holds a JSON object next to a static session id. refreshSessionId
 * sets the id to a random UUID with its hyphens removed, and clear drops both the JSON and the id.
 */
package com.baidu.fsg.ocr.idcard;

import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONObject;

public class SessionManager {
    private static String sessionId = "";

    private SessionManager() {}

    static SessionManager getInstance() {
        return instance;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void clear() {
        this.json = null;
        sessionId = "";
    }

    public static void refreshSessionId() {
        sessionId = createSessionId();
    }

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * Example: a 36-character UUID loses its four hyphens and becomes 32 hex characters.
     */
    private static String createSessionId() {
        String uuid = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(uuid)) {
            uuid = uuid.replace("-", "");
        }
        return uuid;
    }

    private static final SessionManager instance = new SessionManager();
    private JSONObject json;
}
