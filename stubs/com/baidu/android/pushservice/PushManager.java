// Stand-in for the Baidu push SDK (outside code, a push service): binds this device at once and tells the app's receiver (bind result by broadcast).
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.common.util.DeviceId;

import java.util.UUID;

public final class PushManager {
    private PushManager() {
    }

    /** Vendor channels ride on the Baidu channel here: nothing more to switch on. */
    public static void enableXiaomiProxy(Context context, boolean enable, String appId, String appKey) {
    }

    public static void enableMeizuProxy(Context context, boolean enable, String appId, String appKey) {
    }

    public static void enableHuaweiProxy(Context context, boolean enable) {
    }

    public static void enableVivoProxy(Context context, boolean enable) {
    }

    /** Binds: the app's receiver gets onBind with this device's channel id (error 0). */
    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR, 0);
        intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
        intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, DeviceId.getDeviceID(context));
        intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, DeviceId.getDeviceID(context).toLowerCase());
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        context.sendBroadcast(intent);
    }
}
