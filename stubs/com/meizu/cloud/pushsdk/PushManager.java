// Stand-in for the Meizu push SDK (outside code): a device that never registered has no push id.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    public static String getPushId(Context context) {
        return context.getSharedPreferences("mz_push", Context.MODE_PRIVATE).getString("push_id", null);
    }
}
