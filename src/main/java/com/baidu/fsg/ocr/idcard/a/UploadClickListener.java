/*
 * Click handler for TipsDialog's upload button: calls the upload listener, if set, with a null
 * view, then always dismisses the dialog.
 */
package com.baidu.fsg.ocr.idcard.a;

import android.view.View;

class UploadClickListener implements View.OnClickListener {
    final TipsDialog dialog;

    UploadClickListener(TipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(dialog.uploadListener != null) {
            dialog.uploadListener.onClick(null);
        }
        dialog.dismiss();
    }
}
