/*
 * Loading dialog with a revert result text and a done result text, each set only for a positive
 * delay.
 */
package com.baidu.fsg.ocr.idcard.a;

import android.content.Context;

import com.baidu.fsg.ocr.idcard.R;

public class RevertDialog extends LoadingDialog{
    public RevertDialog(Context context) {
        super(context);
    }

    @Override
    public void showResult(long delay) {
        if(delay > 0) {
            loadingText.setText(R.string.rim_ocr_iddetect_dialog_loading_revert);
        }
        super.showResult(delay);
    }


    public void showRecognizeDone(long delay) {
        if(delay > 0) {
            loadingText.setText(R.string.rim_ocr_iddetect_recongnize_done);
        }
        // Calls the parent directly, because this class's own showResult would overwrite the text
        // with the revert string.
        super.showResult(delay);
    }
}
