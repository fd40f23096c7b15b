// Stand-in for the fsg camera SDK (outside code): loads a saved photo.
package com.baidu.fsg.ocr.camera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {
    public static Bitmap getBPfromsdcard(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
