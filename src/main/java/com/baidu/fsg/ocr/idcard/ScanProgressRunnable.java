/*
 * Posted work that updates the tip dialog for the current side. It does nothing once the activity
 * is finishing, or when the matching dialog is not showing.
 */
package com.baidu.fsg.ocr.idcard;

/**
 * Moves the tip progress of the visible dialog to delayMillis; the front dialog in side 1 uses
 * the detect progress instead.
 */
class ScanProgressRunnable implements Runnable {

    final OCRIDCardDetectionActivity activity;
    /**
     * Passed unchanged to showRecognizeDone or showResult; nothing here schedules a delay with it.
     */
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
        // currentSide 0 selects the front dialog and 1 the back dialog; the separate side field
        // only chooses between the two front-dialog calls, and any other currentSide does nothing.
        // Example: currentSide 0 with side 2 calls frontDialog.showResult(delayMillis).
        switch (activity.currentSide.get()) {
            case 0:
                if (activity.frontDialog.isShowing()) {
                    if (activity.side == 1) {
                        activity.frontDialog.showRecognizeDone(delayMillis);
                    } else {
                        activity.frontDialog.showResult(delayMillis);
                    }
                }
                break;

            case 1:
                if (activity.backDialog.isShowing()) {
                    activity.backDialog.showResult(delayMillis);
                }
                break;

            default:
                break;
        }
    }
}
