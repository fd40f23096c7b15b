// Stand-in for the pay SDK's pay-password controller (outside code): a plain stand-in: the user cancels every
// password step unless a test sets the password the user types (setPasswordAnswer).
package com.baidu.wallet.base.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.datamodel.PwdRequest;

public class PasswordController {
    private static final PasswordController INSTANCE = new PasswordController();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private String mAnswer;
    private String mMobilePassword;

    public interface IPwdListener {
        void onSucceed(String pwd);

        void onFail(int errorCode, String errorMsg);
    }

    public static PasswordController getPassWordInstance() {
        return INSTANCE;
    }

    /** Test hook: the password the user types at the next steps; null = the user cancels. */
    public void setPasswordAnswer(String pwd) {
        mAnswer = pwd;
    }

    public void checkPwd(Context context, String from, IPwdListener listener) {
        answer(listener);
    }

    public void setPwdByRNAuth(Context context, IPwdListener listener) {
        answer(listener);
    }

    /** The user sets a pay password; it is left in BeanRequestCache under "key_pwd_request". */
    public void setPasswdByUser(Context context, final BaiduPay.IBindCardCallback callback) {
        final String pwd = mAnswer;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (pwd == null) {
                    callback.onChangeFailed("cancelled");
                    return;
                }
                PwdRequest request = new PwdRequest();
                request.mPayPass = pwd;
                BeanRequestCache.getInstance().addBeanRequestToCache("key_pwd_request", request);
                callback.onChangeSucceed("");
            }
        });
    }

    private void answer(final IPwdListener listener) {
        final String pwd = mAnswer;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (pwd == null) {
                    listener.onFail(-1, "cancelled");
                } else {
                    listener.onSucceed(pwd);
                }
            }
        });
    }

    public void setMobilePassword(Context context, String pwd) {
        mMobilePassword = pwd;
    }

    public void removeMobilePassWord() {
        mMobilePassword = null;
    }

    /** Each answer is posted once and nothing is kept: nothing to clear. */
    public void clearCheckPwdListener() {
    }

    public void clearBindCardCallback() {
    }
}
