/*
 * Behaves the same as CallbackDismissListener. The code, result and message fixed at construction
 * reach handleDetectResult on the detection activity only after the dialog this listener is
 * attached to is dismissed.
 */
package com.baidu.fsg.ocr.idcard;

import android.content.DialogInterface;

class CallbackDismissListenerAlt implements DialogInterface.OnDismissListener {

    final OCRIDCardDetectionActivity activity;
    final int code;
    final Object result;
    final String message;

    CallbackDismissListenerAlt(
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
