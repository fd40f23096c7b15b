// Stand-in for the pay SDK (outside code): a plain stand-in: a payment answers UNPAID unless a test sets the answer
// of the next payment (setPayAnswer); binding a card and real-name auth are not done (they answer failed).
package com.baidu.wallet.paysdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.PayCallBack;
import com.baidu.android.pay.ScanCodeCallBack;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.rnauth.RNAuthCallBack;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class BaiduPay {
    /** The answer code of a payment that was not made. */
    public static final int PAY_UNPAID = 2;
    private static final BaiduPay INSTANCE = new BaiduPay();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private int mPayCode = PAY_UNPAID;
    private String mLastPayUrl;
    private ScanCodeCallBack mScanCallback;
    private RNAuthCallBack mRNAuthCallBack;

    public interface IBindCardCallback {
        void onChangeSucceed(String data);

        void onChangeFailed(String data);
    }

    public static BaiduPay getInstance() {
        return INSTANCE;
    }

    /** Test hook: what the next payment answers: 0 = paid (through the order's cashier), 1 = processing, else unpaid. */
    public void setPayAnswer(int statusCode) {
        mPayCode = statusCode;
    }

    /** The order url of the last payment asked for. */
    public String getLastPayUrl() {
        return mLastPayUrl;
    }

    /** Pays the order at payUrl (its cashier) when a test set "paid"; the answer's desc then carries "notify={..}". */
    public void doPay(Context context, final String payUrl, final PayCallBack callback, Map<String, String> extras) {
        mLastPayUrl = payUrl;
        final int code = mPayCode;
        mPayCode = PAY_UNPAID;
        BeanRequestCache.getInstance().setPaying(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String desc = code == 1 ? "processing" : "unpaid";
                if (code == 0) {
                    try {
                        String reply = new String(readAll(new URL(payUrl).openStream()), "UTF-8");
                        desc = "notify={" + new JSONObject(reply).getJSONObject("content").getString("notify") + "}";
                    } catch (Exception e) {
                        desc = "pay failed: " + e;
                    }
                }
                final String answer = desc;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        BeanRequestCache.getInstance().setPaying(false);
                        if (callback != null) {
                            callback.onPayResult(code, answer);
                        }
                    }
                });
            }
        }).start();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public void bindCard(Context context, IBindCardCallback callback, BeanRequestCache.BindCategory category,
            int type, String orderNo, Object cardInfo, Bundle extras, Object cardData, boolean isFromH5, Object ext) {
        answerBind(callback);
    }

    /** Opens the stand-in add-card step: the card is not added unless a test set it, so onFailed answers. */
    public void bindCardOnCardaddReturn(Context context, final BindCardEntry.OnReturn onReturn,
            BeanRequestCache.BindCategory category, int type, String orderNo, Bundle extras) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (onReturn != null) {
                    onReturn.onFailed(-1, "card not added");
                }
            }
        });
    }

    public void launchBindCardActivity(Activity activity, IBindCardCallback callback, Bundle extras) {
        answerBind(callback);
    }

    public void clearBindCallbackExt() {
    }

    private void answerBind(final IBindCardCallback callback) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onChangeFailed("card not bound");
                }
            }
        });
    }

    public ScanCodeCallBack getScanCallback() {
        return mScanCallback;
    }

    public void setScanCallback(ScanCodeCallBack callback) {
        mScanCallback = callback;
    }

    public RNAuthCallBack getRNAuthBack() {
        return mRNAuthCallBack;
    }

    /** Real-name auth is not done by the stand-in: it answers 2 (not done). */
    public void doRNAuth(Context context, Map<String, String> params, final RNAuthCallBack callback) {
        mRNAuthCallBack = callback;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onRNAuthResult(2, "not authenticated");
                }
            }
        });
    }
}
