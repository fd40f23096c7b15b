// Stand-in for the Apollon SDK heartbeat settings (outside code): the keep-alive switches read from JSON.
package com.baidu.apollon.heartbeat;

import org.json.JSONObject;

public class HeartBeatCfgEntity {
    public boolean enabled;
    public long initDelaySec;
    public long maxIntervalSec;
    public long cfgTime;
    public long timeoutSec;

    public static HeartBeatCfgEntity build(String json) {
        HeartBeatCfgEntity e = new HeartBeatCfgEntity();
        try {
            JSONObject o = new JSONObject(json);
            e.enabled = "1".equals(o.optString("KA_SWITCH"));
            e.initDelaySec = o.optLong("KA_INIT");
            e.maxIntervalSec = o.optLong("KA_MAX");
            e.cfgTime = o.optLong("KA_CFG_TIME");
            e.timeoutSec = o.optLong("KA_TIMEOUT");
        } catch (Exception ex) {
            e.enabled = false;
        }
        return e;
    }
}
