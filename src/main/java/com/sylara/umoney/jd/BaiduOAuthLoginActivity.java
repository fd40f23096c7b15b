/*
 * Obtains an OAuth access token through a Baidu account login and passes it, encrypted, to another
 * activity. On the first onCreate it configures OAuthManager from intent extras (app key, redirect
 * URL, scope, each with a fallback), then checks whether an account is logged in; if none is, it
 * starts a login and requests the token only once the login succeeds. The token fields are turned
 * into JSON, encrypted with a key from AesUtils, and that key is itself encrypted with
 * JdKeplerManager's public key. returnResult starts the activity named by the "actName" extra with
 * the result bundle and closes this one, and error results take the same route. Every method,
 * including those in the anonymous callbacks, first checks a static hotRunRedirect and hands the
 * whole call to HotRunProxy when it reports support for that method's signature string.
 */
package com.sylara.umoney.jd;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccessToken;
import unnamed.AccountManager2;
import unnamed.AesUtils;
import unnamed.AuthCallback;
import unnamed.AuthRequest;
import unnamed.AuthResult;
import unnamed.JdKeplerManager;
import android.support.annotation.Nullable;
import unnamed.OAuthClient;
import unnamed.OAuthConfig;
import unnamed.OAuthManager;
import unnamed.PublicKeyParser;

public class BaiduOAuthLoginActivity extends Activity {
    /**
     * When this hook is non-null and HotRunProxy.isSupport accepts a method's signature string,
     * accessDispatch runs instead with the arguments in an Object array (this first), and the
     * local body is skipped.
     */
    static HotRunRedirect hotRunRedirect;
    // login activity，登录成功跳转的activity
    private String successActivityName = "com.kepler.jd.login.AuthSuccessActivity";
    /**
     * Static, so it is shared by all instances: OAuthManager.init runs only on the first onCreate,
     * and runs again only after loginOut clears this flag.
     */
    private static boolean initialized = false;
    //存入的应用参数APP_KEY
    private static final String ENCODED_APP_KEY = Base64.encodeToString("YOUR_BAIDU_OAUTH_APP_KEY".getBytes(), Base64.DEFAULT);
    private static final String DEFAULT_ACTIVITY_NAME = "com.kepler.jd.login.AuthSuccessActivity";
    private static final String DEFAULT_REDIRECT_URL = "https://beta-plogin.m.jd.com/cgi-bin/oauth/baidufinanceoauthcallback";
    private static final String DEFAULT_SCOPE = "mobile";
    /**
     * Used as the "error" value for every failure found locally (no extras, empty token, JSON, AES
     * key or encryption errors); failures from the OAuth client carry their own code.
     */
    private static final int ERROR_CODE_INVALID_PARAMS = -301;
    private OAuthClient oAuthClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this,
                            savedInstanceState}, hotRunRedirect);
            return;
        }

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        //参数检测
        if (bundle == null) {
            Bundle result = new Bundle();
            result.putInt("error", ERROR_CODE_INVALID_PARAMS);
            result.putString("error_description", "input params is empty");
            returnResult(result);
            return;
        }
        //actName:登录成功跳转的activity
        successActivityName = bundle.getString("actName", DEFAULT_ACTIVITY_NAME);
        if (!initialized) {
            String appKey = bundle.getString("baiduOAuthAppkey");
            // If decoding throws, appKey keeps the value read from the extra.
            if (TextUtils.isEmpty(appKey)) {
                try {
                    appKey = new String(Base64.decode(ENCODED_APP_KEY, Base64.DEFAULT), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            String redirectUrl = bundle.getString("redirectUrl", DEFAULT_REDIRECT_URL);
            // The getString default covers only a missing or null value; this check also catches
            // an empty string, so redirectUrl "" becomes DEFAULT_REDIRECT_URL. The scope check
            // below does the same, but actName gets no such check.
            if (TextUtils.isEmpty(redirectUrl)) {
                redirectUrl = DEFAULT_REDIRECT_URL;
            }
            String scope = bundle.getString("scope", DEFAULT_SCOPE);
            if (TextUtils.isEmpty(scope)) {
                scope = DEFAULT_SCOPE;
            }
            OAuthManager.init(new OAuthConfig(this, appKey, redirectUrl, scope));
            //判断是否有当前用户账户信息
            ensureAuthorized();
            // Set after the authorization attempt has been launched, which may finish later
            // through callbacks; later instances skip init and go straight to ensureAuthorized.
            initialized = true;
        } else {
            ensureAuthorized();
        }
    }

    /**
     * Asks for the token at once when AccountManager2 reports a logged-in account; otherwise the
     * token is requested only from the login listener's onSuccess. On login failure the activity
     * just finishes, so no result bundle is sent to the success activity.
     */
    private void ensureAuthorized() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        AccountManager2 accountService = AccountManager2.getInstance();
        if (accountService.isLoggedIn()) {
            requestAccessToken();
        } else {
            accountService.startLoginWithInit(this, new AuthorizationListener() {
                static HotRunRedirect hotRunRedirect;

                @Override
                public void onSuccess() {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("onSuccess:()V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onSuccess:()V", new Object[]{this}, hotRunRedirect);
                        return;
                    }

                    super.onSuccess();
                    requestAccessToken();
                }

                @Override
                public void onFailed(int errorType, String errorString) {
                    if (hotRunRedirect != null && HotRunProxy.isSupport("onFailed:(ILjava/lang/String;)V", hotRunRedirect)) {
                        HotRunProxy.accessDispatch("onFailed:(ILjava/lang/String;)V", new Object[]{this, Integer.valueOf(errorType), errorString}, hotRunRedirect);
                        return;
                    }

                    // The caller only sees this activity close; no error bundle is built.
                    finish();
                }
            });
        }
    }

    /**
     * Stores a new OAuthClient in the field so onActivityResult can forward results to it. The one
     * result bundle is shared by both callbacks, and every path through them ends in a single
     * returnResult call.
     */
    private void requestAccessToken() {

        if (hotRunRedirect != null && HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        final Bundle result = new Bundle();
        oAuthClient = new OAuthClient(this);
        AuthRequest request = new AuthRequest();
        request.mode = 2;
        oAuthClient.authorize(request, new AuthCallback() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onSuccess(AuthResult tokenInfo) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Lpe;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("a:(Lpe;)V", new Object[]{this, tokenInfo}, hotRunRedirect);
                    return;
                }

                // The token is read from OAuthManager, not from tokenInfo; tokenInfo supplies only
                // the error code and message when no token is stored.
                AccessToken accessToken = OAuthManager.getInstance().getToken();
                if (accessToken != null) {
                    if (TextUtils.isEmpty(accessToken.getAccessToken())) {
                        //access token 为空
                        result.putInt("error", ERROR_CODE_INVALID_PARAMS);
                        result.putString("error_description", "access token is empty");
                        returnResult(result);
                        return;
                    }
                    JSONObject tokenJson = new JSONObject();
                    try {
                        tokenJson.put("accessToken", accessToken.getAccessToken());
                        tokenJson.put("expiresIn", accessToken.getExpiresIn());
                        tokenJson.put("refreshToken", accessToken.getRefreshToken());
                        tokenJson.put("scope", accessToken.getScope());
                    } catch (JSONException e) {
                        result.putInt("error", ERROR_CODE_INVALID_PARAMS);
                        result.putString("error_description", "json data error");
                        returnResult(result);
                        return;
                    }
                    // putEncryptedToken adds either the encrypted fields or error fields to the
                    // same bundle, and both outcomes reach the returnResult below.
                    putEncryptedToken(tokenJson.toString(), result);
                } else {
                    result.putInt("error", tokenInfo.getErrorCode());
                    result.putString("error_description", tokenInfo.getErrorMessage());
                }
                returnResult(result);
            }

            @Override
            public void onFailure(AuthResult error) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("b:(Lpe;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("b:(Lpe;)V", new Object[]{this, error}, hotRunRedirect);
                    return;
                }

                result.putInt("error", error.getErrorCode());
                result.putString("error_description", error.getErrorMessage());
                returnResult(result);
            }
        });
    }

    /**
     * Sends the bundle whether it holds a token or an error, so the receiving activity must check
     * for "error". finish() then removes this activity once the target is started.
     */
    private void returnResult(Bundle result) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/os/Bundle;)V", new Object[]{this, result}, hotRunRedirect);
            return;
        }

        Intent intent = new Intent();
        // The class name is resolved inside this application's package, so actName must name an
        // activity in this package.
        ComponentName componentName = new ComponentName(BaiduOAuthLoginActivity.this, successActivityName);
        intent.putExtras(result);
        intent.setComponent(componentName);
        startActivity(intent);
        finish();
    }

    /**
     * Static, so it can be called without an instance. Logout happens only when initialized is
     * set, and clearing the flag makes the next onCreate read the extras and call
     * OAuthManager.init again.
     */
    public static void loginOut() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("loginOut:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("loginOut:()V", new Object[0], hotRunRedirect);
            return;
        }

        if (initialized) {
            OAuthManager.getInstance().logout();
            initialized = false;
        }
    }

    /**
     * AccessToken用AES加密、AES密钥用RSA加密后，存入到结果bundle中
     */
    private void putEncryptedToken(String tokenInfo, Bundle result) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Ljava/lang/String;Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Ljava/lang/String;Landroid/os/Bundle;)V", new Object[]{this, tokenInfo, result}, hotRunRedirect);
            return;
        }

        String aesKey = AesUtils.getToken();
        // With no AES key the error fields are set and no encryption is attempted; the caller
        // still calls returnResult.
        if (aesKey == null) {
            result.putInt("error", ERROR_CODE_INVALID_PARAMS);
            result.putString("error_description", "aes key error");
            return;
        }
        try {
            // Both puts run only after both encryptions succeed, so on any exception the bundle
            // holds only the error fields, never one of aesKey or tokenInfo alone.
            String encryptInfo = AesUtils.encryptString(tokenInfo, aesKey);
            String rsaKey = PublicKeyParser.encrypt(JdKeplerManager.getPublicKey(), aesKey);
            result.putString("aesKey", rsaKey);
            result.putString("tokenInfo", encryptInfo);
        } catch (Exception e) {
            e.printStackTrace();
            result.putInt("error", ERROR_CODE_INVALID_PARAMS);
            result.putString("error_description", "rsa encrypt error");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onActivityResult:(IILandroid/content/Intent;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onActivityResult:(IILandroid/content/Intent;)V", new Object[]{this,
                            requestCode, resultCode, data}, hotRunRedirect);
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
        // oAuthClient is null until requestAccessToken has run, so results that arrive earlier are
        // only passed to super.
        if (oAuthClient != null) {
            oAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
