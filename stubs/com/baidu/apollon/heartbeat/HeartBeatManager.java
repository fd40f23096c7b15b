// Stand-in for the Apollon SDK keep-alive heartbeat (outside code, a server link): keeps its settings and state only.
package com.baidu.apollon.heartbeat;

import android.content.Context;

public final class HeartBeatManager {
    private static final HeartBeatManager INSTANCE = new HeartBeatManager();
    private Context mContext;
    private String mUa;
    private HeartBeatCfgEntity mCfg;
    private boolean mForeground;

    public static HeartBeatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context ctx, String ua) {
        mContext = ctx.getApplicationContext();
        mUa = ua;
    }

    public synchronized void updateConfig(Context ctx, HeartBeatCfgEntity cfg) {
        mContext = ctx.getApplicationContext();
        mCfg = cfg;
    }

    /** Beats only while the app is in front and the server switched it on; the stand-in sends nothing. */
    public synchronized void executeInForeground(boolean foreground) {
        mForeground = foreground && mCfg != null && mCfg.enabled;
    }
}
