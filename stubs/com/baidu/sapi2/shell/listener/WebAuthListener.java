// Stand-in for the Baidu passport (sign-in) SDK (outside code): listener of the login page.
package com.baidu.sapi2.shell.listener;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.result.SapiResult;

public abstract class WebAuthListener {
    public abstract void onSuccess(SapiResult result);

    public abstract void onFailure(SapiResult result);

    /** Called with the new session just before it is stored. */
    public void beforeSuccess(SapiAccount session) {
    }
}
