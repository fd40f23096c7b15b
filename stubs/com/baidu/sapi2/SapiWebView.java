// Stand-in for the Baidu passport (sign-in) SDK (outside code): the login web view's finish callback.
package com.baidu.sapi2;

public class SapiWebView {
    public interface OnFinishCallback {
        void onFinish();
    }
}
