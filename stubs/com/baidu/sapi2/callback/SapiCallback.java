// Stand-in for the Baidu passport (sign-in) SDK (outside code): the base of every call's callback.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

public interface SapiCallback<R extends SapiResult> {
    void onSuccess(R result);

    void onFailure(R result);

    default void onStart() {
    }

    default void onFinish() {
    }
}
