/*
 * Switches the photo-taking screen from capture to preview when a picture arrives. It hides the
 * focus frame and side tips, swaps the capture bar for the preview bar, shows the first element of
 * imageArgs as the bitmap, stores its Base64 JPEG at quality 90 in statParams, and then pauses the
 * camera.
 */
package com.baidu.fsg.ocr.idcard;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.fsg.base.utils.ImageBase64Utils;
import com.baidu.fsg.base.utils.LogUtil;

import org.json.JSONException;

class PhotoShowRunnable implements Runnable {

    final IDCardTakePhotosDetectionActivity activity;
    /**
     * Only element 0 is read, and it must be a Bitmap or the cast throws ClassCastException.
     */
    final Object[] imageArgs;

    PhotoShowRunnable(
            IDCardTakePhotosDetectionActivity activity,
            Object[] imageArgs) {
        this.activity = activity;
        this.imageArgs = imageArgs;
    }

    @Override
    public void run() {
        activity.focusView.setVisibility(View.INVISIBLE);
        activity.sideTipsImage.setVisibility(View.INVISIBLE);
        activity.sideTipsText.setVisibility(View.INVISIBLE);
        activity.bottomLayout.setVisibility(View.GONE);
        activity.previewBottomLayout.setVisibility(View.VISIBLE);
        activity.mBitmap = (Bitmap) imageArgs[0];
        long startTime = System.currentTimeMillis();

        try {
            // step 1 writes the front key and step 2 the back key, so retaking a side
            // overwrites its earlier image.
            activity.statParams.put(activity.step == 1 ? activity.frontImageKey : activity.backImageKey, ImageBase64Utils
                    .getImageBase64(activity.mBitmap, 90));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.i("IdentityCardDetectionActivity", "re save and show time:" + (System.currentTimeMillis() - startTime));
        activity.pauseCamera();
    }
}
