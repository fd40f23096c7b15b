// Stand-in for a wallet SDK real-name page (outside code): RnAuthMiddleActivity, the start of the SDK's real-name flow;
// the stand-in has no real-name service: the flow answers 2 (not done) and closes.
package com.baidu.wallet.rnauth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.util.HashMap;

public class RnAuthMiddleActivity extends Activity {
    private static RNAuthCallBack sCallBack;

    public static void setRnAuthCallBack(RNAuthCallBack callBack) {
        sCallBack = callBack;
    }

    public static Intent getStartIntent(Context context, HashMap<String, String> params) {
        Intent intent = new Intent(context, RnAuthMiddleActivity.class);
        intent.putExtra("params", params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RNAuthCallBack callBack = sCallBack;
        sCallBack = null;
        if (callBack != null) {
            callBack.onRNAuthResult(2, "not authenticated");
        }
        finish();
    }
}
