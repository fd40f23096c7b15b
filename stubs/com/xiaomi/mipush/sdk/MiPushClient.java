// Stand-in for the Xiaomi push SDK (outside code, a push service): the device's registration id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.baidu.android.common.util.DeviceId;

public final class MiPushClient {
    private MiPushClient() {
    }

    public static String getRegId(Context context) {
        return "mi-" + DeviceId.getDeviceID(context);
    }
}
