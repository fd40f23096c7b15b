/*
 * Holds a detection result until a dialog closes. The code, result and message are stored when the
 * listener is built, and onDismiss passes them unchanged to the activity's handleDetectResult.
 */
package com.baidu.fsg.ocr.idcard;

import android.content.DialogInterface;

class CallbackDismissListener implements DialogInterface.OnDismissListener {

    final OCRIDCardDetectionActivity activity;
    final int code;
    final Object result;
    final String message;

    CallbackDismissListener(
            OCRIDCardDetectionActivity activity,
            int code,
            Object result,
            String message) {
        this.activity = activity;
        this.code = code;
        this.result = result;
        this.message = message;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.handleDetectResult(code, result, message);
    }
}
