/*
 * Holds the network layer's tunable integer settings as a process-wide singleton, seeded with
 * defaults in the constructor. Each getter reads one setting and returns it only if it lies inside
 * a fixed range, falling back to the default otherwise, so callers always get an in-range value.
 */
package com.weltevo.soter.impl.httpnetwork;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpConfig {
    private Map<String, Integer> settings;
    private static HttpConfig instance;

    private HttpConfig() {
        this.settings = new ConcurrentHashMap();
        this.settings.put("httpnetwork_connection_max_request_per_host", 5);
        this.settings.put("httpnetwork_connection_timeout", 15000);
        this.settings.put("httpnetwork_connection_read_timeout", 15000);
        this.settings.put("httpnetwork_connection_write_timeout", 15000);
        this.settings.put("httpnetwork_read_buf_size", 8192);
        this.settings.put("httpnetwork_write_buf_size", 8192);
        this.settings.put("httpnetwork_chunk_size", 8192);
        this.settings.put("httpnetwork_net_change_wait_time", 3000);
        this.settings.put("httpnetwork_net_shake_delay_time", 5000);
        this.settings.put("httpnetwork_max_to_mem_size", 921600);
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static HttpConfig getInstance() {
        if(instance == null) {
            synchronized (HttpConfig.class) {
                if(instance == null) {
                    instance = new HttpConfig();
                }
            }
        }

        return instance;
    }

    public final int getConnectTimeout() {
        int value = this.settings.get("httpnetwork_connection_timeout");
        // Timeouts are accepted from 1 second to 1 hour; for example, a stored 500 gives back
        // 15000.
        if(value >= 1000 && value <= 3600000) {
            return value;
        } else {
            return 15000;
        }
    }

    public final int getReadTimeout() {
        int value = this.settings.get("httpnetwork_connection_read_timeout");
        if(value >= 1000 && value <= 3600000) {
            return value;
        } else {
            return 15000;
        }
    }

    public final int getReadBufSize() {
        int value = this.settings.get("httpnetwork_read_buf_size");
        if(value >= 2048 && value <= 1048576) {
            return value;
        } else {
            return 8192;
        }
    }

    public final int getChunkSize() {
        int value = this.settings.get("httpnetwork_chunk_size");
        if(value >= 2048 && value <= 1048576) {
            return value;
        } else {
            return 8192;
        }
    }

    public final int getNetChangeWaitTime() {
        int value = this.settings.get("httpnetwork_net_change_wait_time");
        if(value >= 100 && value <= '\uea60') {
            return value;
        } else {
            return 3000;
        }
    }

    public final int getNetShakeDelayTime() {
        int value = this.settings.get("httpnetwork_net_shake_delay_time");
        if(value >= 1000 && value <= 120000) {
            return value;
        } else {
            return 5000;
        }
    }
}
