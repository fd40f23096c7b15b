/*
 * Click handler for TipsDialog's rescan button: calls the rescan listener, if set, with a null
 * view, then always dismisses the dialog.
 */
package com.baidu.fsg.ocr.idcard.a;

import android.view.View;

class RescanClickListener implements View.OnClickListener {
    final TipsDialog dialog;

    RescanClickListener(TipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(dialog.rescanListener != null) {
            dialog.rescanListener.onClick(null);
        }
        dialog.dismiss();
    }
}
