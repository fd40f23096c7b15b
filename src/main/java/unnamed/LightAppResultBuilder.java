package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a light-app method's answer the way the H5 side reads it: {"result": code, "cnt": content}.
 */
public final class LightAppResultBuilder {

    public static String build(int code, JSONObject content) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", code);
            result.put("cnt", content);
        } catch (JSONException e) {
            LogUtil.e("LightAppResultBuilder", e.getMessage(), e);
        }
        return result.toString();
    }
}
