// Stand-in for the wallet SDK user-agent helper (outside code): the system web user agent.
package com.baidu.wallet.core.utils;

import android.content.Context;
import android.webkit.WebSettings;

public final class UAFilterUtil {
    private static final UAFilterUtil INSTANCE = new UAFilterUtil();

    public static UAFilterUtil getInstance() {
        return INSTANCE;
    }

    public String getTrueUA(Context ctx) {
        try {
            return WebSettings.getDefaultUserAgent(ctx);
        } catch (Exception e) {
            return System.getProperty("http.agent");
        }
    }
}
