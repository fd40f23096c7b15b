// Stand-in for the Baidu passport (sign-in) SDK (outside code): result of checkFaceLoginStatus.
package com.baidu.sapi2.result;

public class FaceLoginStatusResult extends SapiResult {
    public boolean faceLoginSwitch;
    /** 1 = verify the face, 2 = register a face first, 3 = face login not available. */
    public int status;
    public String livingUname;
    public String authsid;
    public String authWidgetURL;
}
