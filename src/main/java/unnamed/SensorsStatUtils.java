package unnamed;

import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sensors Analytics events (also called ExposureStats, LifeStatReporter, EventRecorder): the event name, an action
 * type and the event's values. A server stat block names its Sensors event in "sa".
 */
public final class SensorsStatUtils {

    public static void trackShow(String event, String[] values) {
        track(event, "show", values);
    }

    public static void trackClick(String event, String[] values) {
        track(event, "click", values);
    }

    public static void trackEvent(String event, String[] values) {
        track(event, null, values);
    }

    public static void trackTabEvent(String tab, String[] values) {
        track("tab_" + tab, "click", values);
    }

    public static void trackShowDiscover(Object stat) {
        trackStat(stat, "show", null);
    }

    public static void trackClickDiscover(Object stat) {
        trackStat(stat, "click", null);
    }

    public static void trackClickLifeWithExtra(Object stat, String extra) {
        trackStat(stat, "click", extra);
    }

    public static void trackShowMine(Object stat, String redDot) {
        trackStat(stat, "show", redDot);
    }

    public static void trackClickMine(Object stat, String redDot) {
        trackStat(stat, "click", redDot);
    }

    public static void registerProperties(JSONObject properties) {
        if (properties != null) {
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        }
    }

    public static void loginUser() {
        String uid = AccountManager2.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            SensorsDataAPI.sharedInstance().login(uid);
        }
    }

    private static void trackStat(Object stat, String type, String extra) {
        String[] values = (String[]) WalletStatUtils.field(stat, "values");
        if (extra != null) {
            String[] all = new String[values == null ? 1 : values.length + 1];
            if (values != null) {
                System.arraycopy(values, 0, all, 0, values.length);
            }
            all[all.length - 1] = extra;
            values = all;
        }
        track((String) WalletStatUtils.field(stat, "sa"), type, values);
    }

    private static void track(String event, String type, String[] values) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            if (type != null) {
                properties.put("action_type", type);
            }
            if (values != null) {
                properties.put("values", new JSONArray(java.util.Arrays.asList(values)));
            }
            SensorsDataAPI.sharedInstance().track(event, properties);
        } catch (JSONException e) {
            LogUtil.e("SensorsStatUtils", e);
        }
    }
}
