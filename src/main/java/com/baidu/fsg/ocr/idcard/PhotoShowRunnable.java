package com.baidu.fsg.ocr.idcard;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.fsg.base.utils.ImageBase64Utils;
import com.baidu.fsg.base.utils.LogUtil;

import org.json.JSONException;

/**
 * Swaps the camera preview for the captured still, stores it as Base64 (quality 90) under the key
 * for the current side, then pauses the camera.
 */
class PhotoShowRunnable implements Runnable {

    final IDCardTakePhotosDetectionActivity activity;
    final Object[] imageArgs;

    PhotoShowRunnable(
            IDCardTakePhotosDetectionActivity activity,
            Object[] imageArgs) {
        this.activity = activity;
        this.imageArgs = imageArgs;
    }

    @Override
    public void run() {
        activity.maskView.setVisibility(View.INVISIBLE);
        activity.frameView.setVisibility(View.INVISIBLE);
        activity.hintView.setVisibility(View.INVISIBLE);
        activity.previewView.setVisibility(View.GONE);
        activity.photoView.setVisibility(View.VISIBLE);
        // imageArgs[0] must be a Bitmap, or the cast throws ClassCastException.
        activity.currentBitmap = (Bitmap) imageArgs[0];
        long startTime = System.currentTimeMillis();

        try {
            // side 1 writes frontKey and any other side writes backKey, so retaking a side
            // overwrites its earlier image.
            activity.imageJson.put(activity.side == 1 ? activity.frontKey : activity.backKey, ImageBase64Utils
                    .getImageBase64(activity.currentBitmap, 90));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.i("IdentityCardDetectionActivity", "re save and show time:" + (System.currentTimeMillis() - startTime));
        activity.pauseCamera();
    }
}
