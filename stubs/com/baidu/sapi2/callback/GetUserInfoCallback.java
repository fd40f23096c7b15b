// Stand-in for the Baidu passport (sign-in) SDK (outside code): callback of getUserInfo.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

public interface GetUserInfoCallback extends SapiCallback<SapiResult> {
    void onBdussExpired(SapiResult result);
}
