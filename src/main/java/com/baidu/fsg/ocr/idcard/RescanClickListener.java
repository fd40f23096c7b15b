/*
 * On rescan, restarts scanning, resets the scan start time, resets the UI for the current side,
 * and logs the click with that side as its value.
 */
package com.baidu.fsg.ocr.idcard;

import android.view.View;

import com.baidu.fsg.base.statistics.RimStatisticsUtil;

class RescanClickListener implements View.OnClickListener {

    final OCRIDCardDetectionActivity activity;

    RescanClickListener(OCRIDCardDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.restartScan();
        activity.startTime = System.currentTimeMillis();
        activity.resetForSide(activity.currentSide.get());
        RimStatisticsUtil.onEventWithValue("ocrIdcardScanClickRescan", "" + activity.currentSide.get());
    }
}
