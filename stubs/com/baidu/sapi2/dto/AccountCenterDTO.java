// Stand-in for the Baidu passport (sign-in) SDK (outside code): what the account centre page is opened with.
package com.baidu.sapi2.dto;

import java.util.ArrayList;
import java.util.List;

public class AccountCenterDTO {
    public static final PassNameValuePair HIDE_REAL_NAME = new PassNameValuePair("hidereal", "1");
    public String bduss;
    public List<PassNameValuePair> paramsList = new ArrayList<PassNameValuePair>();
}
