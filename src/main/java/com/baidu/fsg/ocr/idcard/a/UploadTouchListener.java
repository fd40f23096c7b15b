/*
 * Press feedback for TipsDialog's upload button: half alpha while the touch is down or moving,
 * full alpha on any other action such as up or cancel.
 */
package com.baidu.fsg.ocr.idcard.a;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.fsg.base.utils.support.ViewHelper;

class UploadTouchListener implements View.OnTouchListener {
    final TipsDialog dialog;

    UploadTouchListener(TipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN ||
                event.getAction() == MotionEvent.ACTION_MOVE) {
            ViewHelper.setAlpha(dialog.uploadButton, 0.5f);
        } else {
            ViewHelper.setAlpha(dialog.uploadButton, 1.0f);
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }

}
