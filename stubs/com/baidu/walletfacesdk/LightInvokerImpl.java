// Stand-in for the wallet face SDK bridge (outside code): native light-app calls the face SDK would serve; it serves none here.
package com.baidu.walletfacesdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class LightInvokerImpl {
    /** Answer code of a method this SDK does not offer. */
    public static final int ERROR_UNSUPPORTED = 10002;

    private LightInvokerImpl() {
    }

    public static void invokeBdWalletNative(Context context, String methodJson, boolean fromNative,
            LightInvokerCallback callback) {
        if (callback == null) {
            return;
        }
        JSONObject out = new JSONObject();
        try {
            out.put("errCode", ERROR_UNSUPPORTED);
            out.put("des", "unsupported method");
        } catch (JSONException e) {
            // cannot happen with these values
        }
        callback.onResult(1, out.toString());
    }
}
