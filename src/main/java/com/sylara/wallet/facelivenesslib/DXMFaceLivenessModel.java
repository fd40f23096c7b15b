/*
 * Result envelope for the callback: toString builds {"result": ..., "cnt": {errCode, token, data,
 * des}} as JSON text.
 */
package com.sylara.wallet.facelivenesslib;

import org.json.JSONException;
import org.json.JSONObject;

public class DXMFaceLivenessModel {
    public int result;
    public Data cnt = new Data();

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            // org.json drops a key whose value is null, so a null toJson result omits cnt, and
            // null token, data or des are left out.
            jsonObject.put("cnt", cnt.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the callback receives an empty string instead of JSON.
            return "";
        }

        return jsonObject.toString();
    }

    public static class Data {
        public int errCode;
        public String token;
        public String data;
        public String des;

        @Override
        public String toString() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("errCode", errCode);
                jsonObject.put("token", token);
                jsonObject.put("data", data);
                jsonObject.put("des", des);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }

            return jsonObject.toString();
        }

        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("errCode", errCode);
                jsonObject.put("token", token);
                jsonObject.put("data", data);
                jsonObject.put("des", des);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return jsonObject;
        }
    }
}
