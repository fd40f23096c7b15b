/*
 * Router action that starts liveness detection by passing the caller's context, untyped parameter
 * map and callback unchanged to the LivenessDetectManager singleton's startLivenessDetect.
 */
package com.baidu.wallet.livenessidentifyauth.entrance;

import android.content.Context;

import com.baidu.wallet.router.RouterAction;
import com.baidu.wallet.router.RouterCallback;

import java.util.HashMap;

import unnamed.LivenessDetectManager;

/**
 * 启动活体的入口
 */
public class DXMLivenessDetectAction implements RouterAction {
    @Override
    public void invoke(final Context context, HashMap params, final RouterCallback callback) {
        LivenessDetectManager.getInstance().startLivenessDetect(context, params, callback);
    }
}
