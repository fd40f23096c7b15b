package unnamed;

import com.baidu.idl.facesdk.FaceTracker;
import com.baidu.wallet.livenessidentifyauth.dto.DXMLivenessRecogEntity;
import com.baidu.wallet.statistics.api.StatisticManager;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counts what happens during one recognition (frames, tracker results, warnings, times) and reports
 * the counts with each named event.
 */
public class LivenessStatService {
    public long startTime;
    public int previewWidth;
    public int previewHeight;
    private final String sessionId;
    private final Map<String, Long> counts = new LinkedHashMap<String, Long>();

    public LivenessStatService(DXMLivenessRecogEntity entity) {
        sessionId = entity != null && entity.homeConfigResponse != null ? entity.homeConfigResponse.session_id : "";
    }

    private synchronized void add(String key, long value) {
        Long old = counts.get(key);
        counts.put(key, old == null ? value : old + value);
    }

    public void recordEvent(String event) {
        JSONObject values;
        synchronized (this) {
            values = new JSONObject(counts);
        }
        try {
            values.put("event", event);
            values.put("session_id", sessionId);
            values.put("preview", previewWidth + "x" + previewHeight);
            values.put("elapsed", System.currentTimeMillis() - startTime);
        } catch (Exception e) {
            // the values are plain numbers and strings
        }
        StatisticManager.onEventWithValue("DXMPay_IA_Liveness_" + event, values.toString());
    }

    public void recordResult(FaceTracker.ErrCode code) {
        add("result_" + code, 1);
    }

    public void recordErrorCode(FaceTracker.ErrCode code) {
        if (code != FaceTracker.ErrCode.OK) {
            add("error_" + code, 1);
        }
    }

    public void recordFrameTime(long millis) {
        add("frame_time", millis);
    }

    public void recordRecogTime(long millis) {
        add("recog_time", millis);
    }

    public void recordWarning(String warning) {
        add("warning_" + warning, 1);
    }

    public void countFrame() {
        add("frames", 1);
    }
}
