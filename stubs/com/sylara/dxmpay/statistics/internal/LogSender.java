// Stand-in for the statistics SDK (outside code): sends the app's cached events to the statistics server.
package com.sylara.dxmpay.statistics.internal;

import android.os.Handler;

import com.baidu.wallet.core.domain.DomainConfig;
import com.sylara.dxmpay.statistics.StatApi;

import java.util.HashMap;
import java.util.Map;

import unnamed.BackgroundThread;
import unnamed.EventCache;
import unnamed.StatDispatcher;

public final class LogSender {
    public static final String PATH = "/dxmpay/statistics/log";
    private static final long INTERVAL = 30 * 1000L;
    private static final LogSender INSTANCE = new LogSender();
    /** Runs on the statistics thread, after the events handed in before it. */
    private final Handler handler = new Handler(BackgroundThread.getInstance().getThread().getLooper());
    private ISyncHttpImpl http;
    private boolean started;
    private int failures;

    public static LogSender getInstance() {
        return INSTANCE;
    }

    public void setSyncHttpImpl(ISyncHttpImpl impl) {
        http = impl;
    }

    /** Starts sending: now, and then every 30 s. */
    public synchronized void a() {
        if (!started) {
            started = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    send("normal_log");
                    handler.postDelayed(this, INTERVAL);
                }
            });
        }
    }

    public void triggerSending(final String kind) {
        handler.post(() -> send(kind));
    }

    /** Posts the waiting events as one batch; the batch then goes back in the queue (failed) or away (sent). */
    private void send(String kind) {
        if (http == null) {
            return;
        }
        String[] batch = EventCache.getInstance().takeBatch();
        if (batch == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("kind", kind);
        params.put("events", batch[1]);
        boolean sent = http.send(StatApi.getAppContext(), 1, DomainConfig.getInstance().getAppHost() + PATH, params);
        failures = sent ? 0 : failures + 1;
        StatDispatcher.getInstance().scheduleRetry(batch[0], failures);
    }
}
