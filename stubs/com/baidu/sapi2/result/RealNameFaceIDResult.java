// Stand-in for the Baidu passport (sign-in) SDK (outside code): result of a face verification of a real-name user.
package com.baidu.sapi2.result;

public class RealNameFaceIDResult extends SapiResult {
    public String callBackKey;
}
