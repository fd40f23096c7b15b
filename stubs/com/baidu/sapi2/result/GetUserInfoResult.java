// Stand-in for the Baidu passport (sign-in) SDK (outside code): result of getUserInfo.
package com.baidu.sapi2.result;

public class GetUserInfoResult extends SapiResult {
    public String uid;
    public String username;
    public String displayname;
    public String portraitHttps;
    public boolean isInitialPortrait;
    public boolean incompleteUser;
}
