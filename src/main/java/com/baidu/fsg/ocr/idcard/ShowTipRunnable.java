/*
 * Opens the tip dialog for the current side. Nothing happens while the activity is finishing or
 * the quality dialog is showing, so quality tips take precedence. Otherwise currentSide 0 opens
 * the front dialog and 1 the back dialog, each only if it is not already open.
 */
package com.baidu.fsg.ocr.idcard;

class ShowTipRunnable implements Runnable {
    final OCRIDCardDetectionActivity activity;

    ShowTipRunnable(OCRIDCardDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        if (activity.qualityController.isShowing()) {
            return;
        }
        switch (activity.currentSide.get()) {
            case 0:
                if (!activity.frontDialog.isShowing()) {
                    activity.frontDialog.show();
                }
                break;

            case 1:
                if (!activity.backDialog.isShowing()) {
                    activity.backDialog.show();
                }
                break;

            default:
                break;
        }
    }
}
