// Stand-in for the vivo push SDK (outside code, a push service): the device's registration id.
package com.vivo.push;

import android.content.Context;

import com.baidu.android.common.util.DeviceId;

public final class PushClient {
    private final Context mContext;

    private PushClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public String getRegId() {
        return "vivo-" + DeviceId.getDeviceID(mContext);
    }
}
