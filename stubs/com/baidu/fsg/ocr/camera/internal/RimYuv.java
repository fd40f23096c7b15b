// Stand-in for the fsg native YUV library (outside code): crops an NV21 frame and rotates it into a grey bitmap.
package com.baidu.fsg.ocr.camera.internal;

import android.graphics.Bitmap;

public class RimYuv {
    /** Fills {@code out} from the luma plane, starting at (left, top); 90/270 swap the axes. */
    public static void rotateCropBmp(byte[] yuv, int width, int height, int left, int top, int rotate, Bitmap out) {
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        boolean swap = rotate == 90 || rotate == 270;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = left + (swap ? (rotate == 270 ? h - 1 - y : y) : x);
                int sy = top + (swap ? (rotate == 270 ? x : w - 1 - x) : y);
                int luma = sx < width && sy < height && sx >= 0 && sy >= 0 ? yuv[sy * width + sx] & 0xff : 0;
                pixels[y * w + x] = 0xff000000 | luma << 16 | luma << 8 | luma;
            }
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
