// Stand-in for the fsg base SDK (outside code): host of the risk (rim) server, the stand-in server on 127.0.0.1.
package com.baidu.fsg.base;

import android.content.Context;

public class EnvConfig {
    private static final EnvConfig INSTANCE = new EnvConfig();

    public static EnvConfig getInstance(Context context) {
        return INSTANCE;
    }

    /** The stand-in server sets System property "wallet.host"; nothing else is reached. */
    public String getRimHttpsHost() {
        return System.getProperty("wallet.host", "http://127.0.0.1:8080");
    }
}
