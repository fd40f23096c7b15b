// Stand-in for the wallet SDK domain config (outside code): every wallet host is the one base URL of the setting
// System property "wallet.host" (the start command and tests point it at the stand-in server on 127.0.0.1).
package com.baidu.wallet.core.domain;

import android.content.Context;

public final class DomainConfig {
    public static final String HOST_PROPERTY = "wallet.host";
    public static final String DEFAULT_HOST = "http://127.0.0.1:8080";
    private static final DomainConfig INSTANCE = new DomainConfig();

    public static DomainConfig getInstance() {
        return INSTANCE;
    }

    public static DomainConfig getInstance(Context context) {
        return INSTANCE;
    }

    public String getAppHost() {
        String host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    public String getAppPayHost() {
        return getAppHost();
    }

    public String getCreditCardHost() {
        return getAppHost();
    }
}
