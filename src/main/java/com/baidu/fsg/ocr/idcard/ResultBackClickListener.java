/*
 * Sends a click on the result screen's title back control to onBackPressed, which also reports the
 * user-cancel result.
 */
package com.baidu.fsg.ocr.idcard;

import android.view.View;

class ResultBackClickListener implements View.OnClickListener {

    final IdCardTakeResultActivity activity;

    ResultBackClickListener(IdCardTakeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
