// Stand-in for the Baidu passport (sign-in) SDK (outside code): result of the login page.
package com.baidu.sapi2.shell.result;

import com.baidu.sapi2.result.SapiResult;

public class WebAuthResult extends SapiResult {
    public static final int ACCOUNT_TYPE_LOGIN = 1;
    public int accountType;

    /** Closes the login page: the stand-in shows none. */
    public void finishActivity() {
    }
}
