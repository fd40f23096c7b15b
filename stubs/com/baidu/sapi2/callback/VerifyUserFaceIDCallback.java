// Stand-in for the Baidu passport (sign-in) SDK (outside code): callback of VerifyUserFaceID.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

public interface VerifyUserFaceIDCallback extends SapiCallback<SapiResult> {
}
