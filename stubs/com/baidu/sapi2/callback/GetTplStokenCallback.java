// Stand-in for the Baidu passport (sign-in) SDK (outside code): callback of GetTplStoken.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

public interface GetTplStokenCallback extends SapiCallback<SapiResult> {
}
