package com.sylara.wallet.facelivenesslib;

/**
 * Callback through which every detection outcome, including permission and JSON failures, reaches
 * the caller.
 */
public interface DXMFaceLivenessCallback {
    /**
     * result 0为成功，1为失败
     * cnt 检测结果json，包含 result 与 cnt（errCode 错误码、token 检测token、data、des 错误描述）
     */
    public void onResult(int result, String cnt);
}
