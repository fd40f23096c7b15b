/*
 * Ties the embedded passport account SDK to the wallet app's own state. The start methods save the
 * caller's listener and start an SMS login, and the SDK's outcome comes back later through
 * onLoginSuccess, onLoginFailed and onLoginFinished. Those three fire the saved listener or finish
 * callback and then clear it. logout2 undoes the login side effects and clears cookies. The
 * face-login path runs in order: login if needed, a status query, then a face verify or face
 * register step, then a switch request.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.callback.RegisterUserFaceIDCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.callback.VerifyUserFaceIDCallback;
import com.baidu.sapi2.dto.FaceIDRegDTO;
import com.baidu.sapi2.dto.FaceIDVerifyDTO;
import com.baidu.sapi2.result.FaceLoginStatusResult;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.RealNameFaceIDResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.UnRealNameFaceIDResult;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.sylara.umoney.discover.DiscoverFragment;
import com.sylara.umoney.jd.BaiduOAuthLoginActivity;
import com.sylara.umoney.push.beans.InitAppBean;
import com.sylara.umoney.push.beans.WalletPushBeanFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 百度钱包内嵌SDK账号管理
 *
 * @更新日志 每次登录结束，调用该类方法更新
 * {@link AccountManager2#onLoginSuccess()}
 * {@link AccountManager2#onLoginFailed(int, String)}
 * {@link AccountManager2#onLoginFinished()}
 * {@link AccountManager2#logout2()}
 */
public final class AccountManager2 {

    private static final String TAG = "Account";

    /**
     * Lazily created singleton; logout2 also reads this field directly instead of calling
     * getInstance.
     */
    private static AccountManager2 instance;
    /**
     * Template tag used by getWalletLoanTplStoken and by SyncLoginManager when it requests a
     * template stoken.
     */
    public static final String walletLoanTag = "walletloan";
    public static final String appKey = "YOUR_APP_KEY";
    /**
     * 登录回调，在登录动作结束后调用
     */
    private AuthorizationListener authListener;
    /**
     * Set only by startLoginWithCallback. onFinish is invoked only from onLoginFinished, and only
     * if no earlier success or failure already cleared it.
     */
    private SapiWebView.OnFinishCallback finishCallback;

    private AccountManager2() {
    }

    /**
     * Checks null twice, the second time under the class lock, so two threads racing on first use
     * still end up with one object.
     */
    public static AccountManager2 getInstance() {
        if (instance == null) {
            synchronized (AccountManager2.class) {
                if (instance == null) {
                    instance = new AccountManager2();
                }
            }
        }
        return instance;
    }

    public void release() {
    }

    /**
     * Replaces any listener still pending from an earlier login, cancels the Kepler authorization
     * and starts the default SMS login. The result reaches the listener asynchronously through
     * onLoginSuccess or onLoginFailed.
     */
    public void startLogin(final Context ctx, final AuthorizationListener listener) {
        // 保存登录回调
        this.authListener = listener;
        JdKeplerManager.cancelAuthorization(ctx);
        PassportManager.startSmsLoginDefault(ctx);
    }

    /**
     * Same as startLogin except that it calls startSmsLogin instead of startSmsLoginDefault;
     * startFaceLogin uses this variant.
     */
    public void startLoginWithInit(final Context ctx, final AuthorizationListener listener) {
        // 保存登录回调
        this.authListener = listener;
        JdKeplerManager.cancelAuthorization(ctx);
        PassportManager.startSmsLogin(ctx);
    }

    /**
     * Like startLoginWithInit, but also saves a finish callback that onLoginFinished will call.
     */
    public void startLoginWithCallback(final Context ctx, final AuthorizationListener listener, final SapiWebView.OnFinishCallback callback) {
        // 保存登录回调
        this.authListener = listener;
        this.finishCallback = callback;
        JdKeplerManager.cancelAuthorization(ctx);
        PassportManager.startSmsLogin(ctx);
    }

    /**
     * 登录成功
     */
    public void onLoginSuccess() {
        // Runs the login side effects first: privacy config, the init_app bean flagged as logged
        // in, the action_login event and the sensors stats. Only then is the saved listener
        // notified.
        PrivacyConfig.getInstance().onLogin();
        InitAppBean initApp = (InitAppBean) WalletPushBeanFactory.getInstance().getBean(BaiduWalletApplication.getApplication(), 47874, "init_app");
        initApp.isLogin = true;
        initApp.setResponseCallback(new InitAppCallback());
		initApp.execBean();

        EventBus.Event event = EventBus.getInstance().new Event("action_login", null);
        EventBus.getInstance().post(event);

        SensorsStatUtils.loginUser();
        SensorsStatUtils.trackClick("login", null);
        // The listener fires at most once per login because it is cleared right after, so a
        // repeated success or a later failure does not reach it again.
        if (authListener != null) {
            authListener.onSuccess();
            authListener = null;
        }
        // The finish callback is dropped here without calling onFinish, so a following
        // onLoginFinished has nothing to invoke.
        if (finishCallback != null) {
            finishCallback = null;
        }
        requestDiscoverRefresh();
    }

    /**
     * 登录失败
     */
    public void onLoginFailed(int resultCode, String resultMsg) {
        // Passes the SDK's code and message straight to the listener, then clears both saved
        // callbacks so the next startLogin begins with a clean state.
        if (authListener != null) {
            authListener.onFailed(resultCode, resultMsg);
            authListener = null;
        }
        if (finishCallback != null) {
            finishCallback = null;
        }
    }

    /**
     * 登录结束
     */
    public void onLoginFinished() {
        // Unlike success and failure, this path calls the finish callback and silently drops any
        // listener still saved.
        if (finishCallback != null) {
            finishCallback.onFinish();
            finishCallback = null;
        }
        if (authListener != null) {
            authListener = null;
        }
        // Tags crash reports with the current session's uid and display name as they stand when
        // login finishes.
        CrabSDK.setUid(getUid());
        CrabSDK.setUserName(getDisplayName());
    }

    /**
     * 帐号是否已登录
     */
    public boolean isLoggedIn() {
        return SapiAccountManager.getInstance().isLogin();
    }

    /**
     * account logout
     */
    public void logout2() {
        // Order matters: the preference key below is built from the uid, which is read before
        // SapiAccountManager.logout further down.
        PrivacyConfig.getInstance().onLogout();
        AppPreferences.getInstance().setUserImgUrl("");// logout 清空数据
        // For example, a uid of 123 resets the key request_inited_app123 to false.
        AppPreferences.putBooleanPref("request_inited_app" + instance.getUid(), false);
        // The same init_app bean as on login, but flagged logged out and sent with no response
        // callback.
        InitAppBean initApp = (InitAppBean) WalletPushBeanFactory.getInstance().getBean(BaiduWalletApplication.getApplication(), 47874, "init_app");
        initApp.isLogin = false;
        initApp.setResponseCallback(null);
        initApp.execBean();
        SapiAccountManager.getInstance().logout();
		UserInfoCache.getInstance().setUserInfo(null);
        // Web cookies are cleared after the SDK logout so that web pages opened later do not carry
        // the old login.
        clearWebCookies();

        BaiduOAuthLoginActivity.loginOut();
        JdKeplerManager.cancelAuthorization(BaiduWalletApplication.getApplication());

        EventBus.Event event = EventBus.getInstance().new Event("action_logout", null);
        EventBus.getInstance().post(event);

        BadgeManager.clearMineViewProvided();
        LogUtil.d("WebViewCacheManager", "logout");
        SensorsStatUtils.loginUser();
        //会首页刷新
        requestDiscoverRefresh();
    }

    private void clearWebCookies() {
        // A CookieSyncManager instance must exist before CookieSyncManager.getInstance().sync()
        // below is called, so it is created first.
        CookieSyncManager.createInstance(BaiduWalletApplication.getApplication());
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 取帐号在百度的uid
     */
    public String getUid() {
        // Reads the value stored under the key uid in the SAPI session; the display-name getters
        // read the key displayname the same way.
        return SapiAccountManager.getInstance().getSession("uid");
    }

    public String getDisplayName() {
        return SapiAccountManager.getInstance().getSession("displayname");
    }

    public String getBduss() {
        return SapiAccountManager.getInstance().getSession("bduss");
    }

    /**
     * 取用户展示名
     */
    public String getUserDisplayName() {
        return SapiAccountManager.getInstance().getSession("displayname");
    }

    public String getWalletLoanTplStoken() {
        return getTplStoken2(walletLoanTag);
    }

    public String getBpTplStoken(){
        return getTplStoken2("bp");
    }

    /**
     * Asks the account service for the stoken of a single template tag and uses the map it returns
     * directly. The callback only logs. It returns null when there is no session, when the session
     * has no bduss, or when the returned map is null.
     */
    public String getTplStoken2(final String tag) {
        List<String> tpls = new LinkedList<>();
        final SapiAccount account = SapiAccountManager.getInstance().getSession();
        tpls.add(tag);
        if (account != null && account.bduss != null) {
            Map<String, String> stoken;
            stoken = SapiAccountManager.getInstance().getAccountService().getTplStoken(new GetTplStokenCallback() {
                @Override
                public void onSuccess(SapiResult sapiResult) {
                    handleSuccess((GetTplStokenResult) sapiResult);
                }

                @Override
                public void onFailure(SapiResult sapiResult) {
                    handleFailure((GetTplStokenResult) sapiResult);
                }

                @Override
                public void onStart() {
                    LogUtil.d(TAG, "onStart. ");
                }

                @Override
                public void onFinish() {
                    LogUtil.d(TAG, "onFinish. ");
                }

                public void handleSuccess(GetTplStokenResult result) {
                    LogUtil.d(TAG, "onSuccess. " + (result != null ? result.getResultMsg() : ""));
                }

                public void handleFailure(GetTplStokenResult result) {
                    LogUtil.d(TAG, "onFailure. " + (result != null ? result.getResultMsg() : ""));
                }
            }, account.bduss, tpls);
            // Looks the value up by the same tag that was requested, e.g. walletloan for
            // getWalletLoanTplStoken.
            return stoken == null ? null : stoken.get(tag);
        }
        return null;
    }

    /**
     * With a null context nothing happens. A logged-in user goes straight to the status check.
     * Otherwise a login runs first and the check follows only on success; a failed login ends the
     * flow with no message.
     */
    public void startFaceLogin(final Context context) {
        if (context == null) {
            return;
        }
        if (AccountManager2.getInstance().isLoggedIn()) {
            checkFaceLoginStatus2(context);
            return;
        } else {
            AccountManager2.getInstance().startLoginWithInit(context, new AuthorizationListener() {
                @Override
                public void onSuccess() {
                    checkFaceLoginStatus2(context);
                }

                @Override
                public void onFailed(int statusCode, String statusMsg) {
                }
            });
        }
    }

    /**
     * 查询人脸登录设置状态
     */
    private void checkFaceLoginStatus2(final Context context) {
        // The session is read again here because on the login path it only exists once the login
        // has completed.
        if (null == context) {
            return;
        }
        final SapiAccount account = SapiAccountManager.getInstance().getSession();
        // Without a session there is no bduss for the status request, so the user is only told to
        // log in.
        if (account == null) { // 未登录，请登录
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        SapiAccountManager.getInstance().getAccountService().checkFaceLoginStatus(new SapiCallback() {
            @Override
            public void onSuccess(SapiResult sapiResult) {
                handleSuccess((FaceLoginStatusResult) sapiResult);
            }

            @Override
            public void onFailure(SapiResult sapiResult) {
                handleFailure((FaceLoginStatusResult) sapiResult);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            // Checks are ordered: a null result, then a switch that is already on, then a
            // non-empty auth widget URL, and only then the status code. The first match shows its
            // toast and stops.
            public void handleSuccess(final FaceLoginStatusResult result) {
                if (result == null) {
                    // 未获取到人脸登录开关相关状态，访问异常
                    Toast.makeText(context, R.string.sapi_sdk_face_login_status_exception, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (result.faceLoginSwitch) {
                    // 人脸登录功能已开启，提示重复开启
                    Toast.makeText(context, R.string.sapi_sdk_face_login_switch_already_enable, Toast.LENGTH_SHORT).show();
                    return;
                }

                // A non-empty widget URL blocks the switch. It is recorded with the message and
                // the status before the toast is shown.
                if (!TextUtils.isEmpty(result.authWidgetURL)) {
                    // 非信任设备，不允许进行人脸登录开关
                    String message = context.getString(R.string.sapi_sdk_face_login_status_uncredible);
                    WalletStatUtils.onEventWithArrayNoAbType(context, "shouye_shualian_fail",
                            new String[]{message, String.valueOf(result.status)});
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Status 1 verifies an existing face, passing the living username, or an empty
                // string when none is set. Status 2 registers a new face. Any other status, 3
                // included, records the failure and shows the generic exception toast.
                if (result.status == 1) {
                    if (!TextUtils.isEmpty(result.livingUname)) {
                        // 已实名人脸验证
                        LogUtil.i(TAG, "实名人脸验证流程", null);
                        verifyFace(context, false, result.livingUname, account.bduss);
                    } else {
                        // 未实名人脸验证
                        LogUtil.i(TAG, "非实名人脸验证流程", null);
                        verifyFace(context, false, "", account.bduss);
                    }
                } else if (result.status == 2) {
                    // 发起人脸注册流程
                    LogUtil.i(TAG, "人脸注册流程", null);
                    // The widget-URL check above has already returned for non-empty values, so
                    // authWidgetURL is null or empty here.
                    registerFace(context, false, result.authsid, result.livingUname, result.authWidgetURL);
                } else if (result.status == 3) {
                    // 人脸验证不可用
                    WalletStatUtils.onEventWithArrayNoAbType(context, "shouye_shualian_fail",
                            new String[]{result.getResultMsg(), String.valueOf(result.status)});
                    LogUtil.i(TAG, "人脸验证不可用" + " status" + result.status, null);
                    Toast.makeText(context, context.getString(R.string.sapi_sdk_face_login_status_exception), Toast.LENGTH_SHORT).show();
                } else {
                    // 人脸验证不可用
                    WalletStatUtils.onEventWithArrayNoAbType(context, "shouye_shualian_fail",
                            new String[]{result.getResultMsg(), String.valueOf(result.status)});
                    LogUtil.i(TAG, "人脸验证不可用" + " status" + result.status, null);
                    Toast.makeText(context, context.getString(R.string.sapi_sdk_face_login_status_exception), Toast.LENGTH_SHORT).show();
                }
            }

            // A transport or SDK failure is recorded with getResultCode, whereas the success path
            // records the status field.
            public void handleFailure(final FaceLoginStatusResult result) {
                if (result == null) {
                    // 未获取到人脸登录开关相关状态，访问异常
                    Toast.makeText(context, R.string.sapi_sdk_face_login_status_exception, Toast.LENGTH_SHORT).show();
                    return;
                }
                // 人脸验证不可用
                WalletStatUtils.onEventWithArrayNoAbType(context, "shouye_shualian_fail",
                        new String[]{result.getResultMsg(), String.valueOf(result.getResultCode())});
                Toast.makeText(context, context.getString(R.string.sapi_sdk_face_login_status_exception), Toast.LENGTH_SHORT).show();
            }
        }, account.bduss);
    }

    /**
     * 进行人脸验证，人脸验证的结果用于开关的鉴权
     */
    private void verifyFace(final Context context, final boolean currentlyEnabled, String livingUname,
                            String bduss) {
        // Both callers pass currentlyEnabled as false, so a successful verify always leads to a
        // request to turn face login on.
        FaceIDVerifyDTO dto = new FaceIDVerifyDTO();
        dto.livingUname = livingUname;
        dto.businessSence = "native_face_login_switch";
        dto.bduss = bduss;
        PassportSDK.getInstance().verifyUserFaceId(new VerifyUserFaceIDCallback() {
            @Override
            public void onSuccess(SapiResult sapiResult) {
                // Either a real-name or a non-real-name result leads to the switch, using that
                // result's callBackKey as proof. A success of any other result type does nothing.
                if (sapiResult instanceof RealNameFaceIDResult) {
                    // 实名验证成功
                    RealNameFaceIDResult realNameFaceIDResult = (RealNameFaceIDResult) sapiResult;
                    LogUtil.i(TAG, "实名人脸验证成功", null);
                    switchFaceLogin(context, currentlyEnabled, realNameFaceIDResult.callBackKey);
                } else if (sapiResult instanceof UnRealNameFaceIDResult) {
                    // 非实名验证成功
                    UnRealNameFaceIDResult unRealNameFaceIDResult = (UnRealNameFaceIDResult) sapiResult;
                    LogUtil.i(TAG, "非实名人脸验证成功,callBackKey:" + unRealNameFaceIDResult.registerResult, null);
                    switchFaceLogin(context, currentlyEnabled, unRealNameFaceIDResult.callBackKey);
                }
            }

            @Override
            public void onFailure(SapiResult sapiResult) {
                if (sapiResult == null) {
                    Toast.makeText(context, R.string.sapi_sdk_face_login_status_exception, Toast.LENGTH_SHORT).show();
                    return;
                }
                // 人脸验证失败：统计上传失败错误信息和错误码
                WalletStatUtils.onEventWithArrayNoAbType(context, "shouye_shualian_fail",
                        new String[]{sapiResult.getResultMsg(), String.valueOf(sapiResult.getResultCode())});
                // Every failure is recorded, but only codes -302 and -8 show a toast; any other
                // code ends silently.
                switch (sapiResult.getResultCode()) {
                    case -302: {
                        Toast.makeText(context, context.getString(R.string.sapi_sdk_face_login_status_302),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case -8: {
                        Toast.makeText(context, context.getString(R.string.sapi_sdk_face_login_status_5),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }

        }, dto);
    }

    /**
     * 进行人脸注册，使用注册结果作为开关的鉴权
     */
    private void registerFace(final Context context, final boolean currentlyEnabled, String authsid,
                              String livingUname, String authWidgetURL) {
        // Called only with currentlyEnabled false, and with the authsid and living username taken
        // from the status result.
        FaceIDRegDTO dto = new FaceIDRegDTO();
        dto.authsid = authsid;
        dto.livingUname = livingUname;
        dto.businessSence = "netdisk_2pwd";
        dto.authWidgetURL = authWidgetURL;
        PassportSDK.getInstance().registerUserFaceID(new RegisterUserFaceIDCallback() {
            @Override
            public void onSuccess(SapiResult sapiResult) {
                // Only a non-real-name result moves on to the switch; success results of other
                // types are ignored.
                if (sapiResult instanceof UnRealNameFaceIDResult) {
                    // 人脸注册成功
                    UnRealNameFaceIDResult unRealNameFaceIDResult = (UnRealNameFaceIDResult) sapiResult;
                    LogUtil.v("人脸注册结果", unRealNameFaceIDResult.registerResult);
                    switchFaceLogin(context, currentlyEnabled, unRealNameFaceIDResult.callBackKey);
                }
            }

            @Override
            public void onFailure(SapiResult sapiResult) {
                if (sapiResult == null) {
                    // 未获取到人脸注册信息，访问异常
                    Toast.makeText(context, R.string.sapi_sdk_face_login_status_exception, Toast.LENGTH_SHORT).show();
                    return;
                }
                // 人脸注册失败：统计上传失败错误信息和错误码
                WalletStatUtils.onEventWithArrayNoAbType(context, "shouye_shualian_fail",
                        new String[]{sapiResult.getResultMsg(), String.valueOf(sapiResult.getResultCode())});
                Toast.makeText(context, context.getString(R.string.sapi_sdk_face_login_status_exception), Toast.LENGTH_SHORT).show();
            }
        }, dto);
    }

    /**
     * 切换人脸登录开关
     */
    private void switchFaceLogin(final Context context, final boolean currentlyEnabled, String callBackKey) {
        // Reads the session at switch time to supply the bduss. The request passes
        // !currentlyEnabled, so with callers passing false it asks for face login to be turned on.
        final SapiAccount account = SapiAccountManager.getInstance().getSession();
        SapiAccountManager.getInstance().getAccountService().faceLoginSwitch(new SapiCallback<SapiResult>() {
            @Override
            public void onSuccess(SapiResult sapiResult) {
                // 开关切换成功
                WalletStatUtils.onEvent(context, "shouye_shualian_success", "");
                // The toast shows the state the switch moved to: with currentlyEnabled false, this
                // is the enable message.
                Toast.makeText(context,
                        currentlyEnabled ? R.string.sapi_sdk_face_login_switch_disable :
                                R.string.sapi_sdk_face_login_switch_enable,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(SapiResult sapiResult) {
                if (sapiResult == null) {
                    Toast.makeText(context, R.string.sapi_sdk_face_login_status_exception, Toast.LENGTH_SHORT).show();
                    return;
                }
                // 切换人脸登录开关失败：统计上传失败错误信息和错误码
                WalletStatUtils.onEventWithArrayNoAbType(context, "shouye_shualian_fail",
                        new String[]{sapiResult.getResultMsg(), String.valueOf(sapiResult.getResultCode())});
                Toast.makeText(context, context.getString(R.string.sapi_sdk_face_login_status_exception), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        }, account.bduss, !currentlyEnabled, callBackKey);
    }

    public void requestDiscoverRefresh() {
        // Sets the static refresh flag on DiscoverFragment; both onLoginSuccess and logout2 end by
        // calling this.
        DiscoverFragment.isRefresh = true;
    }
}
