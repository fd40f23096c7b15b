/*
 * Handler on the main looper that refreshes the quality tip. For each message it clears all
 * pending messages and callbacks on the activity's uiHandler, shows the current quality result,
 * and queues what-code 1 on uiHandler after 1500 ms.
 */
package com.baidu.fsg.ocr.idcard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DetectionHandler extends Handler {

    final OCRIDCardDetectionActivity activity;

    DetectionHandler(OCRIDCardDetectionActivity activity, Looper mainLooper) {
        super(mainLooper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        activity.uiHandler.removeCallbacksAndMessages(null);

        // Once the activity is finishing, no message is queued again, so the refresh cycle stops
        // here.
        if (activity.isFinishing()) {
            return;
        }

        activity.updateToast(activity.qualityResult);

        activity.uiHandler.sendEmptyMessageDelayed(1, 1500l);
    }
}
