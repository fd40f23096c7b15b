// Stand-in for the Baidu passport (sign-in) SDK (outside code): callback of RegisterUserFaceID.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

public interface RegisterUserFaceIDCallback extends SapiCallback<SapiResult> {
}
