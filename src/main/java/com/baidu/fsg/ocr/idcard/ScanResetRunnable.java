/*
 * When run, asks the detection activity to post its timeout with 2000 ms.
 */
package com.baidu.fsg.ocr.idcard;

class ScanResetRunnable implements Runnable {

    final OCRIDCardDetectionActivity activity;

    ScanResetRunnable(OCRIDCardDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.postTimeout(2000l);
    }
}
