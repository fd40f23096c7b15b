/*
 * Static Android helpers for the SDK: hashing a package signature, reading version and app label,
 * checking connectivity and permissions, parsing and building query strings, validating SDK URLs,
 * hiding the keyboard, decoding Base64 and probing the classpath. Several methods catch every
 * failure and return a fallback value ("", "0", false or null) instead of throwing. Callers must
 * treat those fallbacks as "unknown" rather than as real data. The methods share no state, so they
 * can be called in any order.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;

public class AppUtils {
    /**
     * 获取app签名的指纹hash
     *
     * @param context
     * @return
     */
    public static String getAppSignatureHash(Context context, String appPackage) {
        // Stays empty for a null context, an empty package name, a package with no signatures, or
        // any failure during lookup or hashing.
        String result = "";
        if (context == null || TextUtils.isEmpty(appPackage)) {
            return result;
        }

        try {
            PackageManager pm = context.getPackageManager();
            // GET_SIGNATURES is needed to fill PackageInfo.signatures. Only signatures[0] is
            // hashed, so for a package with several signers the result reflects just the first
            // one.
            PackageInfo packageInfo = pm.getPackageInfo(appPackage, PackageManager.GET_SIGNATURES);
            android.content.pm.Signature[] signatures = packageInfo.signatures;
            if (signatures.length > 0) {
                byte[] sdkSign = packageInfo.signatures[0].toByteArray();
                result = HashUtil.md5Hex(sdkSign, false);
            }
        } catch (Throwable error) {
            // Throwable is caught rather than only NameNotFoundException. A missing package or any
            // runtime error is logged and then returned as "".
            LogUtil.log(error);
        }
        return result;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        // The flag only records that an active network exists. It does not test whether that
        // network can actually reach a server.
        boolean isNetworkAvailable = false;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // A null result from getActiveNetworkInfo is the only "offline" signal used here.
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                isNetworkAvailable = true;
            }
        } catch (Throwable e) {
            LogUtil.log(e);
        }

        return isNetworkAvailable;
    }

    /**
     * 获取当前应用的版本名
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // "0" is returned when the lookup throws. A null context also ends here, because the
        // resulting exception is caught.
        String versionName = "0";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Throwable e) {
            LogUtil.log(e);
        }
        return versionName;
    }

    /**
     * 将查询串转换为hashmap
     *
     * @param query 如a=1&b=2&c21=3
     * @return
     */
    public static HashMap<String, String> parseQueryParams(String query) {
        // A new map is returned on every path, never null. Empty input gives an empty map.
        HashMap<String, String> result = new HashMap<String, String>();
        if (TextUtils.isEmpty(query)) {
            return result;
        }

        if (query.contains("?")) {
            try {
                query = query.substring(query.indexOf("?") + 1, query.length());
            } catch (Exception e) {
                LogUtil.log(e);
            }
        }

        String[] params = query.split("&");
        for (String s : params) {
            // Each pair must split into exactly two parts on '='. "a=1" is kept, but "flag", "k="
            // and "k=a=b" are all dropped. Later duplicates overwrite earlier ones, and values are
            // not URL-decoded.
            String[] data = s.split("=");
            if (data.length == 2) {
                result.put(data[0], data[1]);
            }
        }
        return result;
    }

    public static boolean isValidSdkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The URL is accepted only if the sign, client_id, cmd and tpl query values are all
        // non-empty. Its scheme and host must also equal the base URL held by HostConfig.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String sign = Uri.decode(uri.getQueryParameter("sign"));
        String clientId = Uri.decode(uri.getQueryParameter("client_id"));
        String cmd = Uri.decode(uri.getQueryParameter("cmd"));
        String tpl = Uri.decode(uri.getQueryParameter("tpl"));

        String[] octets = {sign, clientId, cmd, tpl};

        for (String octet : octets) {
            if (TextUtils.isEmpty(octet)) {
                return false;
            }
        }

        String schme = uri.getScheme();
        String targetUrl = schme + "://" + host;

        if (!HostConfig.getInstance(null).getBaseUrl().equals(targetUrl)) {
            return false;
        }

        return true;
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static void hideSoftKeyboard(Activity activity) {
        // 隐藏软键盘
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A focused view with a window token is required, because hideSoftInputFromWindow works on
        // that token. HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
        if (im.isActive() && (activity.getCurrentFocus() != null) && (activity.getCurrentFocus().getWindowToken() != null)) {
            im.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Entries with an empty key or value are skipped, and nothing is URL-encoded. Order follows
     * HashMap iteration, so {a=1, b="", c=3} may give "a=1&c=3" or "c=3&a=1".
     */
    public static String buildQueryString(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            // '&' is added only between pairs, so the result has no leading or trailing separator.
            if (sb.length() != 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(value);
        }
        return sb.toString();
    }

    public static void checkNotNull(Object o, String message) {
        if (o == null) {
            // Null is reported as IllegalArgumentException, not NullPointerException, with the
            // caller's message.
            throw new IllegalArgumentException(message);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(String permission, Context context) {
        try {
            // From M on, checkSelfPermission checks only this app. Before M,
            // checkCallingOrSelfPermission also passes when an IPC caller holds the permission.
            // Any exception gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int ret = context.checkSelfPermission(permission);
                if (ret == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
            } else {
                int ret = context.checkCallingOrSelfPermission(permission);
                if (ret == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        } catch (Exception exception) {
        }
        return false;
    }

    public static String getAppName(Context context) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Returns the label as loaded by PackageManager; any failure returns null, unlike the
            // "0" fallback in getVersionName.
            return packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (final Throwable e) {
            return null;
        }
    }

    public static String base64Decode(String string) {
        // The decoded bytes become a String in the platform default charset. Malformed Base64
        // makes Base64.decode throw IllegalArgumentException to the caller.
        return new String(Base64.decode(string, Base64.DEFAULT));
    }

    public static boolean isSapiAvailable() {
        try {
            // Class.forName loads and initializes the named account class when it is present. Only
            // its absence, through ClassNotFoundException, maps to false.
            Class.forName("com.baidu.sapi2.SapiAccountManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
