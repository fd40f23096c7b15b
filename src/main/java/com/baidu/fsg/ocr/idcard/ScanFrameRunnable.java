/*
 * When run, sets the focus view's background back to the scan-frame drawable on the detection
 * activity.
 */
package com.baidu.fsg.ocr.idcard;

class ScanFrameRunnable implements Runnable {

    final OCRIDCardDetectionActivity activity;

    ScanFrameRunnable(OCRIDCardDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.focusView.setBackgroundResource(R.drawable.rim_idcard_detect_scan_frame);
    }
}
