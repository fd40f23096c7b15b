package com.baidu.android.minipay;

/**
 * Hands the pay result to the caller's MiniPayCallBack on the main thread.
 */
class PayResultDispatcher implements Runnable {
    final RemotePayCallback owner;
    final int code;
    final String msg;

    PayResultDispatcher(RemotePayCallback owner, int code, String msg) {
        this.owner = owner;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        if (owner.manager.callBack != null) {
            owner.manager.callBack.onPayResult(code, msg);
        }
    }
}
