// Stand-in for the fsg base SDK (outside code): a bitmap as Base64 JPEG.
package com.baidu.fsg.base.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageBase64Utils {
    public static String getImageBase64(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64Utils.encodeToString(out.toByteArray());
    }
}
