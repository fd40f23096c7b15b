// Stand-in for the Baidu passport (sign-in) SDK (outside code): callback of web2NativeLogin.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.Web2NativeLoginResult;

public interface Web2NativeLoginCallback extends SapiCallback<SapiResult> {
    void onBdussExpired(SapiResult result);

    void onBdussEmpty(Web2NativeLoginResult result);
}
