// Stand-in for the wallet SDK H5 container (outside code): a WebView page whose JS calls reach the host's lightappInvoke.
package com.baidu.wallet.lightapp.business;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.ILightappInvokerCallback;
import com.baidu.wallet.api.IWalletListener2;

import org.json.JSONObject;

public class LightappBrowseActivity extends Activity {
    public static final String EXTRA_URL = "jump_url";
    public static final String EXTRA_FROM_NA_WEB = "isFromNaWeb";
    /** The name of the JS object pages call: BdWallet.invoke(methodJson, callbackName). */
    public static final String JS_OBJECT = "BdWallet";
    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(this, JS_OBJECT);
        setContentView(mWebView);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /** A page's native call: handed to the host app, whose answer goes to the page's callback function. */
    @JavascriptInterface
    public void invoke(final String method, final String jsCallback) {
        final IWalletListener2 host = BaiduWalletDelegate.getInstance().getWalletListener();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (host == null) {
                    answer(jsCallback, 1, "");
                    return;
                }
                host.lightappInvoke(LightappBrowseActivity.this, method, new ILightappInvokerCallback() {
                    @Override
                    public void onResult(int resultCode, String result) {
                        answer(jsCallback, resultCode, result);
                    }
                });
            }
        });
    }

    private void answer(String jsCallback, int code, String result) {
        if (TextUtils.isEmpty(jsCallback) || isFinishing()) {
            return;
        }
        mWebView.evaluateJavascript(jsCallback + "(" + code + "," + JSONObject.quote(result == null ? "" : result) + ")",
                null);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
