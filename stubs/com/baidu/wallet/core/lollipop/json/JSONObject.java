// Stand-in for the wallet SDK's own copy of org.json (outside code): the platform JSONObject.
package com.baidu.wallet.core.lollipop.json;

import org.json.JSONException;

public class JSONObject extends org.json.JSONObject {
    public JSONObject(String json) throws JSONException {
        super(json);
    }
}
