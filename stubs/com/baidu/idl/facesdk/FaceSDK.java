// Stand-in for the IDL face SDK (outside code): its enums and the NV21 to ARGB conversion (grey, turned by the camera angle).
package com.baidu.idl.facesdk;

public class FaceSDK {
    public enum AlignMethodType { SDM_7PTS }

    public enum ParsMethodType { NOT_USE }

    public enum ImgType { ARGB }

    /** Writes the luma of an NV21 frame as grey ARGB; 90 and 270 give a portrait image (height x width). */
    public static void getARGBFromYUVimg(byte[] yuv, int[] argb, int width, int height, int angle, int flip) {
        boolean swap = angle == 90 || angle == 270;
        int outW = swap ? height : width;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = yuv[y * width + x] & 0xff;
                int ox = swap ? (angle == 90 ? height - 1 - y : y) : (angle == 180 ? width - 1 - x : x);
                int oy = swap ? (angle == 90 ? x : width - 1 - x) : (angle == 180 ? height - 1 - y : y);
                argb[oy * outW + ox] = 0xff000000 | luma << 16 | luma << 8 | luma;
            }
        }
    }
}
