/*
 * Runnable posted by LoadingDialog.showResult; it clears the animations on both icon views, then
 * dismisses that dialog.
 */
package com.baidu.fsg.ocr.idcard.a;

class DismissTask implements Runnable {
    final LoadingDialog owner;

    DismissTask(LoadingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadingView.clearAnimation();
        owner.loadingViewBg.clearAnimation();
        owner.dismiss();
    }
}
