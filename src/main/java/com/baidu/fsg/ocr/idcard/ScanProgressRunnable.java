package com.baidu.fsg.ocr.idcard;

/**
 * Moves the tip progress of the visible dialog to delayMillis; the front dialog in scanMode 1 uses
 * the detect progress instead.
 */
class ScanProgressRunnable implements Runnable {

    final OCRIDCardDetectionActivity activity;
    final long delayMillis;

    ScanProgressRunnable(OCRIDCardDetectionActivity activity, long delayMillis) {
        this.activity = activity;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        switch (activity.scanState.get()) {
            case 0:
                if (activity.frontTipDialog.isShowing()) {
                    if (activity.scanMode == 1) {
                        activity.frontTipDialog.updateDetectProgress(delayMillis);
                    } else {
                        activity.frontTipDialog.updateProgress(delayMillis);
                    }
                }
                break;

            case 1:
                if (activity.backTipDialog.isShowing()) {
                    activity.backTipDialog.updateProgress(delayMillis);
                }
                break;

            default:
                break;
        }
    }
}
