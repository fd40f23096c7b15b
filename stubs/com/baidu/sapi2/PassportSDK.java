// Stand-in for the Baidu passport (sign-in) SDK (outside code): the login entry: signs in the stand-in user at once (no page, no network).
package com.baidu.sapi2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.callback.ActivityResultCallback;
import com.baidu.sapi2.callback.ImageCropCallback;
import com.baidu.sapi2.callback.RegisterUserFaceIDCallback;
import com.baidu.sapi2.callback.VerifyUserFaceIDCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.dto.FaceIDRegDTO;
import com.baidu.sapi2.dto.FaceIDVerifyDTO;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.AccountCenterResult;
import com.baidu.sapi2.result.RealNameFaceIDResult;
import com.baidu.sapi2.result.UnRealNameFaceIDResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

import java.util.UUID;

public final class PassportSDK {
    /** The account the stand-in signs in. */
    public static final String STANDIN_UID = "10001";
    public static final String STANDIN_NAME = "standin_user";
    private static final PassportSDK INSTANCE = new PassportSDK();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private ImageCropCallback mImageCropCallback;
    private ActivityResultCallback mActivityResultCallback;

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    public void setImageCropCallback(ImageCropCallback callback) {
        mImageCropCallback = callback;
    }

    public void setActivityResultCallback(ActivityResultCallback callback) {
        mActivityResultCallback = callback;
    }

    /** Signs the stand-in user in with a fresh bduss; the listener hears of it on the main thread. */
    public void startLogin(Context context, final WebAuthListener listener, WebLoginDTO dto) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                SapiAccount account = new SapiAccount();
                account.uid = STANDIN_UID;
                account.username = STANDIN_NAME;
                account.displayname = STANDIN_NAME;
                account.bduss = UUID.randomUUID().toString().replace("-", "");
                account.ptoken = "ptoken-" + account.bduss;
                account.stoken = "stoken-" + account.bduss;
                listener.beforeSuccess(account);
                SapiAccountManager.getInstance().setSession(account);
                WebAuthResult result = new WebAuthResult();
                result.accountType = WebAuthResult.ACCOUNT_TYPE_LOGIN;
                result.setResultMsg("登录成功");
                listener.onSuccess(result);
            }
        });
    }

    /** The account centre is a passport page: the stand-in has none and finishes at once. */
    public void loadAccountCenter(final AccountCenterCallback callback, AccountCenterDTO dto) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(new AccountCenterResult());
            }
        });
    }

    /** Face verification of the signed-in user (no camera here): passes for the session's name. */
    public void verifyUserFaceId(final VerifyUserFaceIDCallback callback, final FaceIDVerifyDTO dto) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                SapiAccount s = SapiAccountManager.getInstance().getSession();
                if (s == null || dto.bduss == null || !dto.bduss.equals(s.bduss)) {
                    RealNameFaceIDResult r = new RealNameFaceIDResult();
                    r.setResultCode(-1);
                    r.setResultMsg("未登录");
                    callback.onFailure(r);
                } else if (dto.livingUname != null && dto.livingUname.length() > 0) {
                    RealNameFaceIDResult r = new RealNameFaceIDResult();
                    r.callBackKey = "face-" + s.bduss;
                    callback.onSuccess(r);
                } else {
                    UnRealNameFaceIDResult r = new UnRealNameFaceIDResult();
                    r.callBackKey = "face-" + s.bduss;
                    r.registerResult = "verified";
                    callback.onSuccess(r);
                }
            }
        });
    }

    public void registerUserFaceID(final RegisterUserFaceIDCallback callback, FaceIDRegDTO dto) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                SapiAccount s = SapiAccountManager.getInstance().getSession();
                UnRealNameFaceIDResult r = new UnRealNameFaceIDResult();
                if (s == null) {
                    r.setResultCode(-1);
                    r.setResultMsg("未登录");
                    callback.onFailure(r);
                    return;
                }
                r.callBackKey = "face-" + s.bduss;
                r.registerResult = "registered";
                callback.onSuccess(r);
            }
        });
    }

    /** Drops the callbacks that hold the app's objects. */
    public void release() {
        mImageCropCallback = null;
        mActivityResultCallback = null;
    }
}
