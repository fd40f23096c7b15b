// Stand-in for the Baidu passport (sign-in) SDK (outside code): how the login page is opened.
package com.baidu.sapi2.dto;

import java.util.List;

public class WebLoginDTO {
    public String loginType;
    public boolean finishActivityAfterSuc = true;
    public List<PassNameValuePair> extraParams;
    public int openEnterAnimId;
    public int openExitAnimId;
    public int closeEnterAnimId;
    public int closeExitAnimId;
}
