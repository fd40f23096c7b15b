package com.baidu.wallet.qrcodescanner;

/**
 * The QR scanner module's entry: holds the listener that scan results go to. The app clears it when the life
 * page goes away.
 */
public final class ScanCoderWrapper {
    private static final ScanCoderWrapper INSTANCE = new ScanCoderWrapper();
    private ScanListener mListener;

    /** Receives the text of a scanned code. */
    public interface ScanListener {
        void onScanResult(String result);
    }

    public static ScanCoderWrapper getInstance() {
        return INSTANCE;
    }

    public void initListener(ScanListener listener) {
        mListener = listener;
    }
}
