// Stand-in for the wallet SDK JSON helper (outside code): a flat JSON object's fields as name-value pairs.
package com.baidu.wallet.utils;

import com.baidu.sapi2.dto.PassNameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

public final class JsonUtil {
    private JsonUtil() {
    }

    /** Adds each field of the JSON object to out; text that is no JSON object adds nothing. */
    public static void jsonStringToNameValuePairList(String json, List<PassNameValuePair> out) {
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                out.add(new PassNameValuePair(k, o.optString(k)));
            }
        } catch (JSONException e) {
            // not a JSON object: no pairs
        }
    }
}
