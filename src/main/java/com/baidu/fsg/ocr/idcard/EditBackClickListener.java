/*
 * Sends a click on the edit screen's back control to the activity's onBackPressed, so it acts like
 * the system back key.
 */
package com.baidu.fsg.ocr.idcard;

import android.view.View;

class EditBackClickListener implements View.OnClickListener {

    final IDDetectEditActivity activity;

    EditBackClickListener(IDDetectEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
