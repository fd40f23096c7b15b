/*
 * Unless the activity is finishing, posts a 0 ms timeout, then shows the quality dialog if it is
 * not already open.
 */
package com.baidu.fsg.ocr.idcard;

class ShowDialogRunnable implements Runnable {

    final OCRIDCardDetectionActivity activity;

    ShowDialogRunnable(OCRIDCardDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.postTimeout(0l);
        if (!activity.qualityController.isShowing()) {
            activity.qualityController.show();
        }
    }
}
