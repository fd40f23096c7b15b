/*
 * Starts autofocus on the photo-taking activity when a finger first touches the view.
 */
package com.baidu.fsg.ocr.idcard;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {

    final IDCardTakePhotosDetectionActivity activity;

    FocusTouchListener(IDCardTakePhotosDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is consumed. Returning false for other actions lets moves and releases
        // pass on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.autoFoucus();
            return true;
        }
        return false;
    }
}
