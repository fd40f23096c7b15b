/*
 * Routes a request, given as a type code and a url string, to the screen or service it names.
 * launch checks whether the main task is running. If it is not, it starts SplashActivity carrying
 * the type, the url and an expiry six seconds ahead. Otherwise it dispatches at once. Every
 * dispatch variant funnels into dispatchScheme, which can first pass the pair through
 * isSchemeAllowed and then picks a handler by type: web page, ACTION_VIEW uri, wallet service
 * code, in-app tab or action, template dialog, or Kepler page. Each handler returns whether it
 * took the request.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.sylara.umoney.home.MainActivity;
import com.sylara.umoney.home.SplashActivity;
import com.sylara.umoney.lifeservice.message.MsgCategoryListActivity;
import com.sylara.umoney.profile.AccountFragment;
import com.sylara.umoney.settings.MineSettingActivity;
import com.sylara.umoney.ui.dialog.VenusDialog;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountNavigator {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_EXPIRE_TIME = "expire_time";

    /**
     * Six seconds in milliseconds, added to the current time in launch to form the expire_time
     * extra; a request made at t ms carries t + 6000.
     */
    private static final int SPLASH_DELAY_MS = 6 * 1000;

    /**
     * On a cold start the request is only packed into the splash intent's extras and nothing is
     * dispatched here. On a warm start it goes straight to dispatchDefault, so no validation is
     * applied and the result is only used for logging.
     */
    public static void launch(Context context, String type, String url) {
        if (!AppUtils2.isMainTaskRunning(context, context instanceof Activity)) {
            LogUtil.log("AppStartService", "冷启动");
            Intent intent = new Intent(context, SplashActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because context may be a non-Activity context, from which Android
            // refuses to start an activity without this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TYPE, type);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_EXPIRE_TIME, System.currentTimeMillis() + SPLASH_DELAY_MS);
            context.startActivity(intent);
        } else {
            if (dispatchDefault(context, type, url)) {
                LogUtil.log("AppStartService", "热启动");
            }
        }
    }

    /**
     * Returns true only when a handler for the type acted. A null context, or a failed check while
     * shouldValidate is set, returns false with no effect. Types must be the exact strings "1" to
     * "7"; any other type falls through to false. With shouldValidate true, types 6 and 7 can
     * never run, because isSchemeAllowed has no branch for them and returns false. extra reaches
     * only the type 3 and 4 handlers, and newTask reaches only openWebPage.
     */
    public static boolean dispatchScheme(Context context, String type, String url, String extra, boolean shouldValidate, boolean newTask) {
        if (context != null && (!shouldValidate || isSchemeAllowed(type, url))) {
            if ("1".equals(type)) {
                if (openWebPage(context, url, newTask)) {
                    return true;
                }
            } else if ("2".equals(type)) {
                if (openViewUri(context, url)) {
                    return true;
                }
            } else if ("3".equals(type)) {
                // Checked before openWalletPage, so the code 50025 starts real-name authentication
                // instead of being sent to the wallet as a service code, and it returns true
                // whatever the auth outcome.
                if (TextUtils.equals(url, UpdateAndPushKeys.CODE_REAL_NAME_AUTH)) {
                    AccountNavigator.startRNAuth(context);
                    return true;
                }
                if (openWalletPage(context, url, extra)) {
                    return true;
                }
            } else if ("4".equals(type)) {
                if (dispatchTab(context, url, extra)) {
                    return true;
                }
            } else if ("5".equals(type)) {
                if (dispatchNoop(context, url)) {
                    return true;
                }
            } else if ("6".equals(type)) {
                // For this type the url is a JSON object, for example
                // {"group_resource":"x","cancelable":"1"}. A parse failure leaves obj and path
                // null, so the dialog is skipped and the method returns false.
                JSONObject obj = null;
                String path = null;
                if (!TextUtils.isEmpty(url)) {
                    try {
                        obj = new JSONObject(url);
                        path = obj.optString("group_resource");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                boolean dismissable = false;
                // A non-empty path implies the JSON parsed, so obj is never null inside this
                // block; when templates are disabled or group_resource is missing or empty, this
                // type returns false.
                if (TemplatePaths.isEnabled() && !TextUtils.isEmpty(path)) {
                    if (obj != null) {
                        String dismiss = obj.optString("cancelable");
                        if (!TextUtils.isEmpty(dismiss)) {
                            // Only a cancelable value that parses to exactly 1 makes the dialog
                            // dismissable. "0", "2", a missing key, or a non-number such as "yes"
                            // (parse fails and value stays 0) all give false.
                            int value = 0;
                            try {
                                value = Integer.parseInt(dismiss);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            if (value == 1) {
                                dismissable = true;
                            } else {
                                dismissable = false;
                            }
                        }
                    }
                    new VenusDialog(context, path, obj, false, R.style.BaseDialog, dismissable).show();
                    return true;
                }
            } else if ("7".equals(type)) {
                // Returns true whatever the url, even null or empty, since openPage's outcome is
                // not checked; an empty KeplerAttachParameter is passed.
                KeplerAttachParameter kepler = new KeplerAttachParameter();
                JdKeplerManager.openPage(url, false, kepler);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Unvalidated dispatch that does not force a new task; the wrappers below differ only in
     * fixing extra to an empty string and exposing the validation and new-task flags.
     */
    public static boolean dispatch(Context context, String type, String url, String extra) {
        return dispatchScheme(context, type, url, extra, false, false);
    }

    public static boolean dispatchWithFlag(Context context, String type, String url, boolean shouldValidate) {
        return dispatchScheme(context, type, url, "", shouldValidate, false);
    }

    public static boolean dispatchWithFlags(Context context, String type, String url, boolean shouldValidate, boolean newTask) {
        return dispatchScheme(context, type, url, "", shouldValidate, newTask);
    }

    /**
     * Used by launch on a warm start: no validation, an empty extra and no forced new task.
     */
    public static boolean dispatchDefault(Context context, String type, String url) {
        return dispatch(context, type, url, "");
    }

    /**
     * The flag is handed to AppUtils2.openUrl unchanged, and dispatchScheme fills it from its
     * newTask argument. The method returns true as soon as openUrl is called, without learning
     * whether a page opened.
     */
    public static boolean openWebPage(Context context, String url, boolean pushReceiver) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        AppUtils2.openUrl(context, url, pushReceiver);
        return true;
    }

    /**
     * Passes service code 32768 as a decimal string with empty params; openWalletPage sends
     * requests for code 128 here.
     */
    public static void openWalletService(Context context) {
        if (context != null) {
            BaiduWallet.getInstance().gotoWalletService(context, String.valueOf(32768L), "");
        }
    }

    public static void openWalletAccount(Context context) {
        if (context != null) {
            BaiduWallet.getInstance().gotoWalletService(context, String.valueOf(64L), "");
        }
    }

    /**
     * The activity is started only when ViewUtils.isIntentResolvable accepts the intent; otherwise
     * nothing starts and false is returned.
     */
    public static boolean openViewUri(Context context, String uri) {
        if (context != null && !TextUtils.isEmpty(uri)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ViewUtils.isIntentResolvable(context, intent)) {
                context.startActivity(intent);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * A null params becomes an empty string before reaching the wallet SDK. Code "128" is replaced
     * by openWalletService, which drops params. Any other non-empty code is passed through with
     * params. The method returns true whenever context and code are non-empty, because the SDK
     * call's outcome is not checked.
     */
    public static boolean openWalletPage(Context context, String serviceCode, String params) {
        if (context != null && !TextUtils.isEmpty(serviceCode)) {
            if (params == null) {
                params = "";
            }
            if (String.valueOf(128L).equals(serviceCode)) {
                openWalletService(context);
            } else {
                BaiduWallet.getInstance().gotoWalletService(context, serviceCode, params);
            }
            return true;
        }
        return false;
    }

    /**
     * Requests real-name authentication with service_type 0. The callback body is empty, so the
     * result code and message are discarded and callers cannot learn the outcome.
     */
    public static void startRNAuth(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("service_type", "0");
        BaiduWallet.getInstance().doRNAuth(context, params, new RNAuthCallBack() {
            @Override
            public void onRNAuthResult(int resultCode, String msg) {
            }
        });
    }

    /**
     * From an Activity the settings screen joins the caller's task; from any other context
     * NEW_TASK is added. Unlike the dispatch handlers, this method does not check context for
     * null.
     */
    public static void openMineSettings(Context context) {
        Intent intent = new Intent(context, MineSettingActivity.class);
        if (context instanceof Activity) {
            LogUtil.logMessage("MessageList started by Activity");
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Here url is a sub-code rather than a link. Codes 1, 2 and 3 switch MainActivity to a tab by
     * fragment tag. Code 7 opens the message list, 8 starts login only when signed out, 9 shows a
     * call dialog built from extra, 10 does nothing, 11 starts face login and 12 opens settings.
     * These return true even when nothing visible happens, such as 8 while logged in or 10; code 9
     * with an empty extra, and any other code, return false.
     */
    public static boolean dispatchTab(Context context, String url, String extra) {
        if (context != null && !TextUtils.isEmpty(url)) {
            if (TextUtils.equals(url, "1")) {
                MainActivity.launch(context, "LifeServiceFragment");
                return true;
            } else if (TextUtils.equals(url, "3")) {
                MainActivity.launch(context, AccountFragment.FRAGMENT_TAG);
                return true;
            } else if (TextUtils.equals(url, "2")) {
                MainActivity.launch(context, "DiscoverFragment");
                return true;
            } else if (TextUtils.equals(url, "7")) {
                // 消息列表
                Intent intent = new Intent(context, MsgCategoryListActivity.class);

                if (context instanceof Activity) {
                    LogUtil.logMessage("MessageList started by Activity");
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            } else if (TextUtils.equals(url, "8")) {
                AccountManager2 account = AccountManager2.getInstance();
                if (!account.isLoggedIn()) {
                    account.startLoginWithInit(context, null);
                }
                return true;
            } else if (TextUtils.equals(url, "9") && !TextUtils.isEmpty(extra)) {
                // 呼叫
                DialogHelper.showCallDialog(context, extra);
                return true;
            } else if (TextUtils.equals(url, "10")) {
                // 无操作
                return true;
            } else if (TextUtils.equals(url, "11")) {
                // 人脸登录
                AccountManager2.getInstance().startFaceLogin(context);
                return true;
            } else if (TextUtils.equals(url, "12")) {
                // 设置
                openMineSettings(context);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Both branches return false, so type 5 is always reported as not handled.
     */
    public static boolean dispatchNoop(Context context, String type) {
        if (context != null && !TextUtils.isEmpty(type)) {
            return false;
        }
        return false;
    }

    /**
     * The type/url check applied when validation is on. An empty type or url fails. Type 1 must
     * pass the web whitelist and type 5 must start with the component prefix. Types 2 to 4 always
     * pass, and every other type fails.
     */
    public static boolean isSchemeAllowed(String type, String url) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(url)) {
            if ("1".equals(type)) {
                return isWhiteListed(url);
            } else if ("2".equals(type)) {
                return true;
            } else if ("3".equals(type)) {
                return true;
            } else if ("4".equals(type)) {
                return true;
            } else if ("5".equals(type)) {
                return isComponentScheme(url);
            }
            return false;
        }
        return false;
    }

    /**
     * Starts a whitelist refresh and then reads SchemeWhiteList right after refreshWhiteList
     * returns; the callbacks only log, so the answer does not depend on them. The uri passes only
     * when both isListed and isSchemeAllowed accept it.
     */
    public static boolean isWhiteListed(String uri) {
        WhiteListCallback callback = new WhiteListCallback() {
            @Override
            public void onResultFail(String fail, String error) {
            }

            @Override
            public void onResultSuccessCallBack(String success, Entry entry, boolean cached) {
            }
        };
        // Success and failure log the same message, so the log does not show which outcome
        // occurred.
        WhiteListCallback successCallback = new WhiteListCallback() {
            @Override
            public void onResultSuccessCallBack(String success, Entry entry, boolean cached) {
                LogUtil.log("SchemeDirect", "White list refreshed");
            }

            @Override
            public void onResultFail(String fail, String error) {
                LogUtil.log("SchemeDirect", "White list refreshed");
            }
        };
        SchemeWhiteList.getInstance().refreshWhiteList(BaiduWalletApplication.getApplication(), successCallback, callback);
        return SchemeWhiteList.getInstance().isListed(uri) && SchemeWhiteList.getInstance().isSchemeAllowed(uri);
    }

    public static boolean isComponentScheme(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("baiduwallet://component?");
    }
}
