// Stand-in for the Baidu passport (sign-in) SDK (outside code): result of getTplStoken.
package com.baidu.sapi2.result;

import java.util.HashMap;
import java.util.Map;

public class GetTplStokenResult extends SapiResult {
    public Map<String, String> tplStokenMap = new HashMap<String, String>();
}
