/*
 * Shows the signed-in account's avatar in an ImageView and keeps a cached avatar URL in
 * AppPreferences. showPortrait reads the cache first and only asks the account service, through
 * loadSessionPortrait, when the cache is empty or a refresh is forced. syncPortraitUrl makes the
 * same user-info request but only rewrites the cache. The cache holds either an image URL, an
 * empty value, or the marker string "isInitialPortrait", which means the account still has the
 * stock avatar. isHostDestroyed keeps Glide from starting loads for a destroyed Activity after an
 * async reply.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;

public class AvatarLoader {
    public static String portraitTimestampKey = "portrait_timestamp";
    public static String portraitSignKeyName = "portrait_sign_key";

    /**
     * @param isForceGet 为 true:强制按要求获取，每次从网络获取。
     */
    public static void showPortrait(final ImageView imgView, final boolean isForceGet) {
        // A null view returns before anything is read or requested.
        if (imgView == null) {
            return;
        }

        // The accessibility label is set before any branch, so the view is described even when no
        // image is loaded.
        imgView.setContentDescription(imgView.getResources().getString(R.string.barrier_free_account_photo));
        String usrPortraitUrl = AppPreferences.getInstance().getUserImgUrl();

        // An empty cache means nothing is known yet. The avatar is fetched only when a network is
        // available; offline, the view keeps whatever image it already shows.
        if (TextUtils.isEmpty(usrPortraitUrl)) {
            if (NetworkUtils.isNetworkAvailable(BaiduWalletApplication.getApplication())) {
                loadSessionPortrait(imgView);
            }
        } else {
            // A forced refresh skips the cached URL and fetches again, again only when a network
            // is available.
            if (isForceGet) {
                if (NetworkUtils.isNetworkAvailable(BaiduWalletApplication.getApplication())) {
                    loadSessionPortrait(imgView);
                }
            } else {
                // The marker value is not a URL, so it maps straight to the bundled default
                // drawable instead of going to Glide.
                if (!"isInitialPortrait".equals(usrPortraitUrl)) {
                    // The image is circle-cropped, and the same default drawable serves as both
                    // placeholder and error image, so a failed load still shows a portrait.
                    Glide.with(imgView.getContext()).load(usrPortraitUrl).apply(RequestOptions.circleCropTransform()
                            .placeholder(R.drawable.sapi_default_portrait)
                            .error(R.drawable.sapi_default_portrait)
                    ).into(imgView);
                } else {
                    showDefaultPortrait(imgView);
                }
            }
        }
    }

    public static void loadSessionPortrait(final ImageView imgView) {
        // With no signed-in session there is nothing to query, and the view is left unchanged.
        SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
        if (sapiAccount == null) return;
        SapiAccountManager sapiAccountManager = SapiAccountManager.getInstance();
        // The user-info request is asynchronous and is authorised by the session's bduss. The
        // handlers below run later, possibly after the view's screen is gone.
        sapiAccountManager.getAccountService().getUserInfo(new GetUserInfoCallback() {
            @Override
            public void onSuccess(SapiResult sapiResult) {
                handleUserInfo((GetUserInfoResult) sapiResult);
            }

            @Override
            public void onFailure(SapiResult sapiResult) {
                handleFailure((GetUserInfoResult) sapiResult);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onBdussExpired(SapiResult result) {
                handleBdussExpired((GetUserInfoResult)result);
            }

            public void handleUserInfo(GetUserInfoResult userInfoResult) {
                // A missing result or an empty HTTPS portrait URL falls back to the default
                // drawable (the final else branch).
                if (userInfoResult != null && !TextUtils.isEmpty(userInfoResult.portraitHttps)) {
                    if (!userInfoResult.isInitialPortrait) {
                        // Glide.with rejects a destroyed Activity, so the load is dropped if the
                        // view's host has gone while the request was in flight.
                        if (isHostDestroyed(imgView)) {
                            return;
                        }
                        Glide.with(imgView.getContext()).load(userInfoResult.portraitHttps).apply(RequestOptions.circleCropTransform()
                                        .placeholder(R.drawable.sapi_default_portrait)
                                        .error(R.drawable.sapi_default_portrait)

                        ).into(imgView);
                    } else {
                        //记录为初始默认头像
                        AppPreferences.getInstance().setUserImgUrl("isInitialPortrait");
                        // The marker is stored before the default is shown, so later non-forced
                        // showPortrait calls use the cache without a network request.
                        showDefaultPortrait(imgView);
                    }
                } else {
                    showDefaultPortrait(imgView);
                }
            }

            // Failure and expired-credential results are ignored; the view keeps its current
            // image.
            public void handleFailure(GetUserInfoResult userInfoResult) {
            }

            public void handleBdussExpired(GetUserInfoResult userInfoResult) {
            }

        }, sapiAccount.bduss);
    }

    /**
     * 同步服务端的头像URl
     */
    public static void syncPortraitUrl() {
        // Unlike loadSessionPortrait, this never touches a view. It only brings the cached URL in
        // line with the server, and with no session it does nothing.
        SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
        if (sapiAccount == null) return;
        SapiAccountManager sapiAccountManager = SapiAccountManager.getInstance();
        sapiAccountManager.getAccountService().getUserInfo(new GetUserInfoCallback() {
            @Override
            public void onSuccess(SapiResult sapiResult) {
                handleUserInfo((GetUserInfoResult) sapiResult);
            }

            @Override
            public void onFailure(SapiResult sapiResult) {
                handleFailure((GetUserInfoResult) sapiResult);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onBdussExpired(SapiResult result) {
                handleBdussExpired((GetUserInfoResult)result);
            }

            public void handleUserInfo(GetUserInfoResult userInfoResult) {
                // An empty or missing server URL leaves the cache as it was.
                if (userInfoResult != null && !TextUtils.isEmpty(userInfoResult.portraitHttps)) {
                    if (!userInfoResult.isInitialPortrait) {
                        String serverPortraitUrl = userInfoResult.portraitHttps;
                        String localPortraitUrl = AppPreferences.getInstance().getUserImgUrl();
                        // The cache is written only when the server URL differs from the stored
                        // one. A cached marker value is therefore replaced once the account has a
                        // real portrait.
                        if (!serverPortraitUrl.equals(localPortraitUrl)) {
                            AppPreferences.getInstance().setUserImgUrl(serverPortraitUrl);
                        }
                    } else {
                        //记录为初始默认头像
                        AppPreferences.getInstance().setUserImgUrl("isInitialPortrait");
                    }
                }
            }

            public void handleFailure(GetUserInfoResult userInfoResult) {
            }

            public void handleBdussExpired(GetUserInfoResult userInfoResult) {
            }

        }, sapiAccount.bduss);
    }

    /**
     * Returns true only when an Activity is found behind the view's context and that Activity is
     * destroyed. Any other context, such as the Application, counts as alive.
     */
    private static boolean isHostDestroyed(ImageView imgView) {
        Context context = imgView.getContext();
        // The loop peels ContextWrapper layers, for example a themed wrapper around an Activity.
        // It stops at the first Activity, which is itself a ContextWrapper, or at a context that
        // wraps nothing further.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && AppUtils2.isActivityDestroyed((Activity) context);
    }

    public static void showDefaultPortrait(ImageView imgView) {
        if (imgView == null) {
            return;
        }
        // This is the same drawable used as placeholder and error image in the Glide loads.
        imgView.setImageResource(R.drawable.sapi_default_portrait);
    }
}
