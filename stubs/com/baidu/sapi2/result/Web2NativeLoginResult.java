// Stand-in for the Baidu passport (sign-in) SDK (outside code): result of web2NativeLogin.
package com.baidu.sapi2.result;

public class Web2NativeLoginResult extends SapiResult {
    public static final int ERROR_BDUSS_EMPTY = -301;
}
