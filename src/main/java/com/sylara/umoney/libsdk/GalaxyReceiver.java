/*
 * Broadcast receiver whose onReceive does nothing with the context or intent it is given, so
 * broadcasts delivered to it have no effect.
 */
package com.sylara.umoney.libsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvolor.wallet.hotrun.HotRunRedirect;

public class GalaxyReceiver extends BroadcastReceiver {
    static HotRunRedirect hotRunRedirect;
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
