// Stand-in for the Baidu passport (sign-in) SDK (outside code): the signed-in account.
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String displayname;
    public String username;
    public String bduss;
    public String ptoken;
    public String stoken;
}
