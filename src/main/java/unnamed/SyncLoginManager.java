/*
 * Brings the app's login state in line with a login made on the web side, and reports the result
 * through the AccountManager2 callbacks. syncWebAuth and syncWeb2Native each request a walletloan
 * template stoken and then call syncLogin. syncLogin fetches the user info and turns the outcome
 * into onLoginSuccess, onLoginFailed or a logout, and finally calls onLoginFinished. Each step
 * runs from the previous step's SDK callback, so the calls happen in a fixed order even though all
 * of them are asynchronous.
 */
package unnamed;

import android.content.Context;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.Web2NativeLoginCallback;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.Web2NativeLoginResult;
import com.baidu.sapi2.shell.result.WebAuthResult;

import java.util.LinkedList;
import java.util.List;

/**
 * 同步登录的管理类
 */
public class SyncLoginManager {


    private static final String TAG = "SyncLoginManager";


    /**
     * Does nothing without a session. Otherwise it fetches the user info for the session's bduss,
     * and from onFinish calls onLoginFinished, which fires any saved finish callback and stamps
     * the crash-report identity.
     */
    private static void syncLogin(final Context context){

        SapiAccount account = SapiAccountManager.getInstance().getSession();
        if(account != null){
            SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {
                @Override
                public void onSuccess(SapiResult sapiResult) {
                    handleSuccess((GetUserInfoResult) sapiResult);
                }

                @Override
                public void onFailure(SapiResult sapiResult) {
                    handleFailure((GetUserInfoResult) sapiResult);
                }

                @Override
                public void onBdussExpired(SapiResult sapiResult) {
                    handleBdussExpired((GetUserInfoResult) sapiResult);
                }

                @Override
                public void onStart() {
                    LogUtil.d(TAG, "GetUserInfoCallback. onStart. ");
                }

                @Override
                public void onFinish() {
                    LogUtil.d(TAG, "GetUserInfoCallback. onFinish. ");
                    AccountManager2.getInstance().onLoginFinished();
                }

                public void handleSuccess(GetUserInfoResult result) {
                    LogUtil.d(TAG, "GetUserInfoCallback. onSuccess. response = " + result +", time = " + System.currentTimeMillis());
                    // An incomplete (half) account is logged out through logout2 instead of being
                    // reported as a login success, so the login listener gets neither success nor
                    // failure.
                    if (result.incompleteUser){
                        AccountManager2.getInstance().logout2();
                        LogUtil.d(TAG,"第三方半账号直接退出账号互通");
                        return;
                    }


                        AccountManager2.getInstance().onLoginSuccess();

                }

                public void handleFailure(GetUserInfoResult result) {
                    LogUtil.d(TAG, "GetUserInfoCallback. onFailure. status code = " + result);
                    // Both a plain failure and an expired bduss are reported the same way, passing
                    // through the result's code and message.
                    AccountManager2.getInstance().onLoginFailed(result.getResultCode(), result.getResultMsg());
                }

                public void handleBdussExpired(GetUserInfoResult result) {
                    LogUtil.d(TAG, "GetUserInfoCallback. onBdussExpired. ");
                    AccountManager2.getInstance().onLoginFailed(result.getResultCode(), result.getResultMsg());
                }
            },account.bduss);
        }


    }


    /**
     * web端同步登录
     */
    public static void syncWebAuth(final Context context, final WebAuthResult webAuthResult){
        // Without a session bduss the method returns at once, so AccountManager2's saved listener
        // is neither called nor cleared.
        final SapiAccount account = SapiAccountManager.getInstance().getSession();

        if(account == null || account.bduss == null){
            return;
        }

        List<String> tpls = new LinkedList<String>();
        tpls.add(AccountManager2.walletLoanTag);

        SapiAccountManager.getInstance().getAccountService().getTplStoken(new GetTplStokenCallback() {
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
                // Success and failure both close the web auth activity and continue to syncLogin,
                // so the stoken outcome does not decide whether the user-info check runs.
                if(webAuthResult != null){
                    webAuthResult.finishActivity();
                }
                syncLogin(context);
            }

            public void handleFailure(GetTplStokenResult result) {
                LogUtil.d(TAG, "onFailure. " + (result != null ? result.getResultMsg() : ""));
                if(webAuthResult != null){
                    webAuthResult.finishActivity();
                }
                syncLogin(context);
            }
        }, account.bduss, tpls);
    }


    /**
     * web端同步native端登录状态
     * 如果web端是登录的，native端也要做次登录
     */
    public static void syncWeb2Native(final Context context, boolean autoBindWidget) {
        // First converts the web login into a native session. An empty bduss, an expired bduss or
        // a failure each go to onLoginFailed; only success continues to the template stoken
        // request.
        SapiAccountManager.getInstance().getAccountService().web2NativeLogin(new Web2NativeLoginCallback() {

            @Override
            public void onSuccess(SapiResult sapiResult){
                handleSuccess((Web2NativeLoginResult) sapiResult);
            }


            @Override
            public void onFailure(SapiResult sapiResult){
                handleFailure((Web2NativeLoginResult) sapiResult);
            }

            @Override
            public void onBdussExpired(SapiResult sapiResult){
                handleBdussExpired((Web2NativeLoginResult) sapiResult);
            }

            @Override
            public void onBdussEmpty(Web2NativeLoginResult result) {
                AccountManager2.getInstance().onLoginFailed(result.getResultCode(), result.getResultMsg());
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            public void handleSuccess(Web2NativeLoginResult result) {
                LogUtil.d(TAG, "syncLoginStatus. web -> native onSuccess. " + result.getResultMsg());
                SapiAccount account = SapiAccountManager.getInstance().getSession();
                // If success still leaves no session bduss, the flow stops without any
                // AccountManager2 callback.
                if(account == null || account.bduss == null){
                    return;
                }
                List<String> tpls = new LinkedList<String>();
                tpls.add(AccountManager2.walletLoanTag);
                SapiAccountManager.getInstance().getAccountService().getTplStoken(new GetTplStokenCallback() {
                    @Override
                    public void onSuccess(SapiResult sapiResult){
                        handleSuccess((GetTplStokenResult) sapiResult);
                    }

                    @Override
                    public void onFailure(SapiResult sapiResult){
                        handleFailure((GetTplStokenResult) sapiResult);
                    }

                    @Override
                    public void onStart() {
                        LogUtil.d(TAG, "onStart. ");
                    }

                    @Override
                    public void onFinish() {
                        LogUtil.d(TAG, "onFinish. ");
                        // syncLogin runs from onFinish instead of from the success or failure
                        // handlers, so the user-info check follows whichever way the stoken
                        // request ends.
                        syncLogin(context);
                    }

                    public void handleSuccess(GetTplStokenResult result) {
                        LogUtil.d(TAG, "onSuccess. " + (result != null ? result.getResultMsg() : ""));
                    }

                    public void handleFailure(GetTplStokenResult result) {
                        LogUtil.d(TAG, "onFailure. " + (result != null ? result.getResultMsg() : ""));
                    }
                }, account.bduss, tpls);
            }

            public void handleFailure(Web2NativeLoginResult result) {
                AccountManager2.getInstance().onLoginFailed(result.getResultCode(), result.getResultMsg());
            }

            public void handleBdussExpired(Web2NativeLoginResult result) {
                AccountManager2.getInstance().onLoginFailed(result.getResultCode(), result.getResultMsg());
            }
        }, autoBindWidget);
    }
}
