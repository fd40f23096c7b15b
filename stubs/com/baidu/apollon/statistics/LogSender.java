// Stand-in for the Apollon SDK statistics uploader (outside code, a server link): nothing is uploaded.
package com.baidu.apollon.statistics;

import android.util.Log;

public final class LogSender {
    private static final LogSender INSTANCE = new LogSender();

    public static LogSender getInstance() {
        return INSTANCE;
    }

    /** Starts the uploader. */
    public void a() {
        Log.d("LogSender", "start");
    }

    public void triggerSending(String kind) {
        Log.d("LogSender", "send " + kind);
    }
}
