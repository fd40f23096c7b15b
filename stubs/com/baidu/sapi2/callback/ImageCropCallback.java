// Stand-in for the Baidu passport (sign-in) SDK (outside code): hook that lets the app crop a portrait.
package com.baidu.sapi2.callback;

import android.content.Context;
import android.net.Uri;

public interface ImageCropCallback {
    interface ImageCropResult {
        void onImageResult(String base64Image);
    }

    void onImageCrop(Context context, Uri uri, int outputX, int outputY, ImageCropResult result);
}
