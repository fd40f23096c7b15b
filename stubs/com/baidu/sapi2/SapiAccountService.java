// Stand-in for the Baidu passport (sign-in) SDK (outside code): account services answered from the session (user info, tokens, face-login switch).
package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.callback.Web2NativeLoginCallback;
import com.baidu.sapi2.result.FaceLoginStatusResult;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.Web2NativeLoginResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SapiAccountService {
    /** Result code of a call made without a valid session. */
    public static final int ERROR_BDUSS_EXPIRED = 400021;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private boolean mFaceLoginOn;

    private static boolean valid(String bduss) {
        SapiAccount s = SapiAccountManager.getInstance().getSession();
        return s != null && bduss != null && bduss.equals(s.bduss);
    }

    /** Runs the answer on the main thread, after the caller returns, framed by onStart/onFinish. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void answer(final SapiCallback cb, final SapiResult r, final boolean ok) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                cb.onStart();
                if (ok) {
                    cb.onSuccess(r);
                } else if (r.getResultCode() == ERROR_BDUSS_EXPIRED && cb instanceof GetUserInfoCallback) {
                    ((GetUserInfoCallback) cb).onBdussExpired(r);
                } else {
                    cb.onFailure(r);
                }
                cb.onFinish();
            }
        });
    }

    private static <T extends SapiResult> T expired(T r) {
        r.setResultCode(ERROR_BDUSS_EXPIRED);
        r.setResultMsg("登录已失效");
        return r;
    }

    /** The stokens of the asked tpls, made from the session's bduss; also returned at once. */
    public Map<String, String> getTplStoken(GetTplStokenCallback cb, String bduss, List<String> tpls) {
        GetTplStokenResult r = new GetTplStokenResult();
        if (!valid(bduss)) {
            answer(cb, expired(r), false);
            return null;
        }
        for (String tpl : tpls) {
            r.tplStokenMap.put(tpl, "stoken-" + tpl + "-" + bduss);
        }
        answer(cb, r, true);
        return new HashMap<String, String>(r.tplStokenMap);
    }

    public void getUserInfo(GetUserInfoCallback cb, String bduss) {
        GetUserInfoResult r = new GetUserInfoResult();
        if (!valid(bduss)) {
            answer(cb, expired(r), false);
            return;
        }
        SapiAccount s = SapiAccountManager.getInstance().getSession();
        r.uid = s.uid;
        r.username = s.username;
        r.displayname = s.displayname;
        r.isInitialPortrait = true;
        r.incompleteUser = false;
        answer(cb, r, true);
    }

    /** The web side shares the native session here: succeeds when signed in. */
    public void web2NativeLogin(Web2NativeLoginCallback cb, boolean autoBindWidget) {
        final Web2NativeLoginResult r = new Web2NativeLoginResult();
        if (SapiAccountManager.getInstance().getSession() == null) {
            r.setResultCode(Web2NativeLoginResult.ERROR_BDUSS_EMPTY);
            final Web2NativeLoginCallback c = cb;
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    c.onStart();
                    c.onBdussEmpty(r);
                    c.onFinish();
                }
            });
            return;
        }
        answer(cb, r, true);
    }

    public void checkFaceLoginStatus(SapiCallback<? extends SapiResult> cb, String bduss) {
        FaceLoginStatusResult r = new FaceLoginStatusResult();
        if (!valid(bduss)) {
            answer(cb, expired(r), false);
            return;
        }
        r.faceLoginSwitch = mFaceLoginOn;
        r.status = 1;
        r.livingUname = SapiAccountManager.getInstance().getSession().displayname;
        answer(cb, r, true);
    }

    /** Turns face login on or off; the key must come from a face verification. */
    public void faceLoginSwitch(SapiCallback<SapiResult> cb, String bduss, boolean enable, String callBackKey) {
        SapiResult r = new SapiResult();
        if (!valid(bduss)) {
            answer(cb, expired(r), false);
            return;
        }
        if (callBackKey == null || callBackKey.length() == 0) {
            r.setResultCode(-1);
            r.setResultMsg("未通过人脸验证");
            answer(cb, r, false);
            return;
        }
        mFaceLoginOn = enable;
        answer(cb, r, true);
    }
}
