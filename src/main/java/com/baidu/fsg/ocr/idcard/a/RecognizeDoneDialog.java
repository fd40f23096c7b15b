/*
 * Loading dialog whose result step shows the recognition-done text, but only for a positive delay;
 * with zero or less, the text set by show() stays.
 */
package com.baidu.fsg.ocr.idcard.a;

import android.content.Context;

import com.baidu.fsg.ocr.idcard.R;

public class RecognizeDoneDialog extends LoadingDialog{
    public RecognizeDoneDialog(Context context) {
        super(context);
    }

    public RecognizeDoneDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void showResult(long delay) {
        if(delay > 0) {
            this.loadingText.setText(R.string.rim_ocr_iddetect_recongnize_done);
        }
        super.showResult(delay);
    }
}
