// Stand-in for the Baidu passport (sign-in) SDK (outside code): what a face verification asks.
package com.baidu.sapi2.dto;

public class FaceIDVerifyDTO {
    public String livingUname;
    public String businessSence;
    public String bduss;
}
