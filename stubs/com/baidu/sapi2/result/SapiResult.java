// Stand-in for the Baidu passport (sign-in) SDK (outside code): a call's result code and message (0 = success).
package com.baidu.sapi2.result;

public class SapiResult {
    private int resultCode;
    private String resultMsg = "";

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int code) {
        resultCode = code;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String msg) {
        resultMsg = msg;
    }
}
