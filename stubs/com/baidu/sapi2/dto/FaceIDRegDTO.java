// Stand-in for the Baidu passport (sign-in) SDK (outside code): what a face registration asks.
package com.baidu.sapi2.dto;

public class FaceIDRegDTO {
    public String authsid;
    public String livingUname;
    public String businessSence;
    public String authWidgetURL;
}
