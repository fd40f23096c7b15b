// Stand-in for the IDL face tracker (outside code): a face image kept for the server match, with its digest.
package com.baidu.idl.facesdk;

public class FaceVerifyData {
    public int[] mRegImg;
    public byte[] mRegDigest;
    public int rows;
    public int cols;
}
