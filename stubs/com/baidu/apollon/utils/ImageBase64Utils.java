// Stand-in for the Apollon SDK image encoder (outside code): scales an image file to a width and hands back JPEG Base64.
package com.baidu.apollon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public final class ImageBase64Utils {
    private static final ImageBase64Utils INSTANCE = new ImageBase64Utils();

    public interface ImageBase64Listener {
        void onBase64Result(String base64);
    }

    public static ImageBase64Utils getInstance() {
        return INSTANCE;
    }

    public void getImgageBase64(String path, int width, ImageBase64Listener listener) {
        String result = null;
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp != null) {
            if (width > 0 && bmp.getWidth() > width) {
                bmp = Bitmap.createScaledBitmap(bmp, width, Math.max(1, bmp.getHeight() * width / bmp.getWidth()), true);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            result = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
        if (listener != null) {
            listener.onBase64Result(result);
        }
    }
}
