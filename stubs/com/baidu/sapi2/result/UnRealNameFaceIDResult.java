// Stand-in for the Baidu passport (sign-in) SDK (outside code): result of a face verification or registration without real name.
package com.baidu.sapi2.result;

public class UnRealNameFaceIDResult extends SapiResult {
    public String callBackKey;
    public String registerResult;
}
