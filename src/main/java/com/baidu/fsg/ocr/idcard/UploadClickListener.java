package com.baidu.fsg.ocr.idcard;

import android.content.Intent;
import android.view.View;

import com.baidu.fsg.base.statistics.RimStatisticsUtil;

/**
 * With noUpload 1 (the button reads "取消") this acts as a back press; otherwise it closes the
 * scanner and opens the manual photo screen with the same extras and spParams.
 */
class UploadClickListener implements View.OnClickListener {

    final OCRIDCardDetectionActivity activity;

    UploadClickListener(OCRIDCardDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.noUpload == 1) {
            activity.onBackPressed();
        } else {
            activity.finish();
            // The camera is stopped before the next activity opens, so the new screen can take it
            // over.
            activity.stopCamera();
            activity.overridePendingTransition(0, 0);
            Intent intent = new Intent();
            intent.putExtras(activity.getIntent().getExtras());
            intent.putExtra("spParams", activity.spParams);
            intent.setClass(activity, IDCardTakePhotosDetectionActivity.class);
            activity.startActivity(intent);
            RimStatisticsUtil.onEventWithValue("ocrIdcardScanClickUpload", "" + activity.currentSide.get());
        }
    }
}
