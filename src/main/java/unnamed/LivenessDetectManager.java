package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.livenessidentifyauth.activity.DXMLivenessLoadingActivity;
import com.baidu.wallet.livenessidentifyauth.dto.DXMLivenessRecogEntity;
import com.baidu.wallet.livenessidentifyauth.util.enums.DXMLivenessServiceType;
import com.baidu.wallet.router.RouterCallback;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts a liveness flow from the router ("livenessidentifyauth"): the router's map fills the request
 * entity (keys are its field names), the router callback gets the end of the flow.
 */
public class LivenessDetectManager {
    public static final int ROUTER_SUCCESS = 0;
    public static final int ROUTER_FAILURE = 1;
    private static final LivenessDetectManager INSTANCE = new LivenessDetectManager();

    public static LivenessDetectManager getInstance() {
        return INSTANCE;
    }

    public void startLivenessDetect(Context context, HashMap params, final RouterCallback callback) {
        DXMLivenessRecogEntity entity = new DXMLivenessRecogEntity();
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                setField(entity, String.valueOf(e.getKey()), e.getValue());
            }
        }
        if (entity.isVideoRecog()) {
            entity.method = DXMLivenessServiceType.LIVENESS_VIDEO_RECORD.getServiceTypeName();
        }
        RequestDataStore.getInstance().put("request_data", entity);
        LivenessCallbackManager.getInstance().setCallback(new LivenessCallback() {
            @Override
            public void onResult(LivenessResult result) {
                reply(callback, ROUTER_SUCCESS, result);
            }

            @Override
            public void onError(LivenessResult result) {
                reply(callback, ROUTER_FAILURE, result);
            }

            @Override
            public void onCancel(LivenessResult result) {
                reply(callback, ROUTER_FAILURE, result);
            }

            @Override
            public void onComplete(LivenessResult result) {
                reply(callback, ROUTER_SUCCESS, result);
            }
        });
        DXMLivenessLoadingActivity.startDXMLoadingActivity(context, entity.isVideoRecog()
                ? DXMLivenessLoadingActivity.LIVENESS_RECORD_VIDEO : DXMLivenessLoadingActivity.LIVENESS_IDENTIFY);
    }

    private static void reply(RouterCallback callback, int routerCode, LivenessResult result) {
        if (callback == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("code", result.getCode());
        map.put("msg", result.getMessage());
        map.put("data", !TextUtils.isEmpty(result.resultJson) ? result.resultJson : result.originJsonObject);
        map.put("callbackKey", result.callbackKey);
        callback.onResult(routerCode, map);
    }

    private static void setField(DXMLivenessRecogEntity entity, String name, Object value) {
        try {
            Field f = DXMLivenessRecogEntity.class.getField(name);
            Class<?> t = f.getType();
            String s = String.valueOf(value);
            if (t == String.class) {
                f.set(entity, value == null ? null : s);
            } else if (t == int.class) {
                f.setInt(entity, value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(s));
            } else if (t == boolean.class) {
                f.setBoolean(entity, value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(s));
            }
        } catch (Exception e) {
            // a key that is no field of the entity (or of the wrong type) is ignored
        }
    }
}
