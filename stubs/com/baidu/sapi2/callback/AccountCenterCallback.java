// Stand-in for the Baidu passport (sign-in) SDK (outside code): callback of the account centre.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.AccountCenterResult;

public interface AccountCenterCallback {
    void onSocialBind(String type);

    void onFinish(AccountCenterResult result);
}
