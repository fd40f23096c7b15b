/*
 * Wraps the PassportSDK login and account-center screens for the app. All login entry points
 * funnel into startLoginWithExtras, which builds a WebLoginDTO and reacts to the result. On
 * success it resets fingerprint state, clears the cached user info and avatar URL, tells the
 * caller's listener and syncs the login. registerPassportCallbacks connects the SDK's avatar-crop
 * request to ImageCropActivity through the static pendingCropResult and request code 1003, so it
 * must run before a screen that can crop an avatar is opened.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.callback.ActivityResultCallback;
import com.baidu.sapi2.callback.ImageCropCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.dto.PassNameValuePair;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.AccountCenterResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.SapiDeviceUtils;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.utils.JsonUtil;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.sylara.umoney.settings.ImageCropActivity;

import java.util.ArrayList;

public final class PassportManager {

    /**
     * 登录前是否注册Passport回调
     */
    private static final boolean loginCallbackEnabled = true;

    /**
     * The crop callbacks are registered first so an avatar change started inside the account
     * center can reach ImageCropActivity.
     */
    public static void loadAccountCenter2() {
        registerPassportCallbacks();
        AccountCenterDTO accountCenterDTO = new AccountCenterDTO();
        // The account center is opened for the bduss held by AccountManager2.
        accountCenterDTO.bduss = AccountManager2.getInstance().getBduss();
        // HIDE_REAL_NAME plus the "setsex" and "thirdparty" pairs, both set to "0", are passed to
        // the SDK as page parameters.
        accountCenterDTO.paramsList.add(AccountCenterDTO.HIDE_REAL_NAME);
        PassNameValuePair param = new PassNameValuePair("setsex", "0");
        accountCenterDTO.paramsList.add(param);
        PassNameValuePair param1 = new PassNameValuePair("thirdparty", "0");
        accountCenterDTO.paramsList.add(param1);
        // Both callbacks are empty, so social binding and closing the account center cause no
        // further action here.
        PassportSDK.getInstance().loadAccountCenter(new AccountCenterCallback() {
            @Override
            public void onSocialBind(String s) {
            }

            @Override
            public void onFinish(AccountCenterResult accountCenterResult) {
            }
        }, accountCenterDTO);
    }

    /**
     * startSmsLogin and startSmsLoginDefault each start an SMS-type login with no listener. The
     * chain is startSmsLoginDefault, then startLoginWithListener, then startLoginWithExtras with a
     * null extra.
     */
    public static void startSmsLogin(Context context) {
        startSmsLoginDefault(context);
    }

    public static void startSmsLoginWithListener(Context context, ILoginBackListener listener) {
        startSmsLoginWithListenerOnly(context, listener);
    }

    public static void startSmsLoginWithExtras(Context context, ILoginBackListener mListener, String extra) {
        // String.valueOf on a literal returns the same string, so the login type here is just
        // "extra_login_with_sms".
        startLoginWithExtras(context, String.valueOf("extra_login_with_sms"), mListener, extra);
    }

    /**
     * 内部实现 启动短信登录
     *
     * @param context application context
     */
    public static void startSmsLoginDefault(Context context) {
        startLoginWithListener(context, String.valueOf("extra_login_with_sms"), null);
    }

    /**
     * 内部实现 启动短信登录
     *
     * @param context  application context
     * @param listener login listener
     */
    public static void startSmsLoginWithListenerOnly(Context context,
                                                      ILoginBackListener listener) {
        startLoginWithListener(context,
                String.valueOf("extra_login_with_sms"), listener);
    }

    /**
     * Forwards a login with no extra parameters.
     */
    private static void startLoginWithListener(Context context, String extraValue,
                                               ILoginBackListener listener) {
        startLoginWithExtras(context, extraValue, listener, null);
    }

    /**
     * loginType goes straight into the DTO. whiteListExtra, when not empty, is a JSON string that
     * is parsed into name/value pairs sent with the login page.
     */
    public static void startLoginWithExtras(Context context,
                                            String loginType,
                                            ILoginBackListener listener,
                                            String whiteListExtra) {
        // loginCallbackEnabled is a true constant, so the crop callbacks are always re-registered
        // before login.
        if (loginCallbackEnabled) {
            registerPassportCallbacks();
        }
        PassportSDK passportSDK = PassportSDK.getInstance();
        WebLoginDTO dto = new WebLoginDTO();
        dto.loginType = loginType;
        // With this set to false, the login screen stays open after success instead of being
        // closed by the SDK.
        dto.finishActivityAfterSuc = false;
        if(!TextUtils.isEmpty(whiteListExtra)){
            ArrayList<PassNameValuePair> extraParams = new ArrayList<PassNameValuePair>();
            JsonUtil.jsonStringToNameValuePairList(whiteListExtra, extraParams);
            dto.extraParams = extraParams;
        }
        // The slide and fade transition animations are set only for an Activity context. Any other
        // context leaves the DTO's animation fields untouched.
        if (context instanceof Activity) {
            dto.openEnterAnimId = R.anim.login_slide_in_from_bottom;
            dto.openExitAnimId = R.anim.login_fade;
            dto.closeExitAnimId = R.anim.login_slide_out_from_top;
            dto.closeEnterAnimId = R.anim.login_fade;
        }
        passportSDK.startLogin(context, new WebAuthListener() {
            @Override
            public void onFailure(SapiResult sapiResult) {
                handleLoginFailure((WebAuthResult) sapiResult);
            }

            @Override
            public void onSuccess(SapiResult sapiResult) {
                handleLoginSuccess((WebAuthResult) sapiResult);
            }

            // Success handling runs in order. It marks a fingerprint check as pending and pushes
            // the last unlock time to Long.MAX_VALUE. It then clears the cached user info and
            // empties the cached avatar URL, so the next AvatarLoader.showPortrait fetches the new
            // account's portrait. After that it passes the new bduss to the listener with code 0,
            // resets the saved tab and syncs the web login.
            public void handleLoginSuccess(WebAuthResult result) {
                String message = String.format("登录成功（%d:%s）", result.getResultCode(), result.getResultMsg());
                LogUtil.logInfo("PassManager-startLogin", "login onSuccess()" + message + "account type" + result.accountType);

                FingerprintUtil.sAuthPending.set(true);
                FingerprintUtil.setLastUnlockTime(Long.MAX_VALUE);

                //清除缓存的用户信息
                UserInfoCache.getInstance().setUserInfo(null);
                //清除缓存的头像地址
                AppPreferences.getInstance().setUserImgUrl("");

                SapiAccountManager accountManager = SapiAccountManager.getInstance();
                String bduss = accountManager.getSession("bduss");
                // The listener is optional; the single-argument SMS entry passes null.
                if (listener != null) {
                    listener.onSuccess(0, bduss);
                }
                BadgeManager.resetSavedTab();

                //同步登录信息
                SyncLoginManager.syncWebAuth(BaiduWalletApplication.getApplication(), result);
            }

            // A failure is logged, reported to the optional listener, and then always reported to
            // AccountManager2 with the same code and message.
            public void handleLoginFailure(WebAuthResult result) {
                String message = String.format("登录失败（%d:%s）", result.getResultCode(), result.getResultMsg());
                LogUtil.logInfo("PassManager-startLogin", message);
                if (listener != null) {
                    listener.onFail(result.getResultCode(), result.getResultMsg());
                }
                AccountManager2.getInstance().onLoginFailed(result.getResultCode(), result.getResultMsg());
            }

            @Override
            public void beforeSuccess(SapiAccount session) {
                // beforeSuccess only logs; all success work happens in handleLoginSuccess.
                LogUtil.logInfo("PassManager-startLogin", "login beforeSuccess() session" + session.bduss);
            }
        }, dto);
    }

    /**
     * Holds the SDK's pending crop reply between onImageCrop and onActivityResult. A new crop
     * request overwrites it, and it is never cleared after use, so it keeps the most recent
     * request only.
     */
    private static ImageCropCallback.ImageCropResult pendingCropResult;
    /**
     * Request code that links startImageCrop's startActivityForResult to the result check in the
     * activity-result callback.
     */
    private static final int IMAGE_CROP_REQUEST_CODE = 1003;

    /* 注册头像裁剪及其结果回调 */
    public static void registerPassportCallbacks() {
        // Each call replaces both SDK callbacks with new instances, so calling it more than once
        // is harmless.
        PassportSDK passportSDK = PassportSDK.getInstance();
        passportSDK.setImageCropCallback(new ImageCropCallback() {
            @Override
            public void onImageCrop(Context context, Uri uri, int outputX, int outputY, ImageCropCallback.ImageCropResult imageCropResult) {
                pendingCropResult = imageCropResult;
                startImageCrop(context, uri);
            }
        });
        passportSDK.setActivityResultCallback(new ActivityResultCallback() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                // Results for other request codes are ignored.
                if (requestCode == PassportManager.IMAGE_CROP_REQUEST_CODE) {
                    if (resultCode == Activity.RESULT_OK) {
                        byte[] bitmapBytes = intent.getByteArrayExtra(ImageCropActivity.EXTRA_IMAGE);
                        // On success the cropped image bytes are returned to the SDK as a Base64
                        // string. If the bytes are missing, the reply is never answered.
                        if (bitmapBytes != null && pendingCropResult != null) {
                            pendingCropResult.onImageResult(SapiDeviceUtils.DeviceCrypto.base64Encode(bitmapBytes));
                        }
                    } else {
                        // Any result other than RESULT_OK, such as a cancel, answers the pending
                        // reply with null.
                        if (pendingCropResult != null) {
                            pendingCropResult.onImageResult(null);
                        }
                    }
                }
            }
        });
    }

    private static void startImageCrop(Context context, Uri sourceUri) {

        // The context must be an Activity, because the result is requested with
        // startActivityForResult after a cast. Any other context throws ClassCastException.
        Intent imageCropIntent = new Intent(context, ImageCropActivity.class);
        imageCropIntent.putExtra("extra_business_from", 1);
        imageCropIntent.setData(sourceUri);
        ((Activity) context).startActivityForResult(imageCropIntent, IMAGE_CROP_REQUEST_CODE);
    }

}
