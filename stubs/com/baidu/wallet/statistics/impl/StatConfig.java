// Stand-in for the wallet SDK statistics settings (outside code): where and as what app the events are reported.
package com.baidu.wallet.statistics.impl;

import android.content.Context;

public final class StatConfig {
    private static StatConfig sInstance;
    private final Context mContext;

    private StatConfig(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized StatConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatConfig(context);
        }
        return sInstance;
    }

    public String getAppName() {
        return mContext.getPackageName();
    }
}
