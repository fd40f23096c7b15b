/*
 * Process-wide singleton that gathers device and account values for requests. These are
 * whitespace-stripped CUIDs, an Android ID with a random fallback, the user agent, the network
 * operator, and the bduss, GPS location and Wi-Fi SSID passed through SafePay.encryptProxy. Each
 * getter reads fresh data on every call. The only shared state is the constant rejected-ID list
 * and the whitespace pattern. Several getters swallow exceptions and return null, so callers must
 * handle null.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.utils.PhoneUtils;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.utils.UAFilterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <ul>
 * <li> cuid still could be null.</li>
 * <li> generated device id, so that maybe changed for each recall.</li>
 * </ul>
 */
public class DeviceInfoProvider {
    /**
     * Android IDs that isValidAndroidId rejects. They are compared with the lowercased ID, so
     * entries must stay lowercase.
     */
    private static final List<String> knownBadAndroidIds = new ArrayList<String>() {
        {
            add("9774d56d682e549c");
            add("0123456789abcdef");
        }
    };

    /**
     * Used with replaceAll("") to remove every whitespace character from CUID values.
     */
    private Pattern whitespacePattern = Pattern.compile("\\s*|\t|\r|\n");

    /**
     * Private so that instances come only from getInstance.
     */
    private DeviceInfoProvider() {

    }

    public static DeviceInfoProvider getInstance() {
        // Holder idiom: the instance is built when InstanceHolder is first touched, and the JVM's
        // class initialization makes that thread-safe.
        return InstanceHolder.instance;
    }

    public String getCuid(Context context) {
        String cuid = null;
        try {
            // If getCUID returns null, matcher(null) throws and is caught, so the method returns
            // null. Callers must expect null.
            cuid = PhoneUtils.getCUID(context);
            Matcher m = whitespacePattern.matcher(cuid);
            cuid = m.replaceAll("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cuid;
    }

    public String getCuid2(Context context) {
        String cuid2 = null;
        try {
            // Same cleaning and null behaviour as getCuid, applied to the second identifier.
            cuid2 = PhoneUtils.getCUID2(context);
            Matcher m = whitespacePattern.matcher(cuid2);
            cuid2 = m.replaceAll("");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cuid2;
    }

    public String getDeviceId(Context context) {
        String androidId = getAndroidId(context);
        if (isValidAndroidId(androidId)) {
            return androidId;
        }
        // This value is not stable: each call with an empty or rejected Android ID returns a new
        // random UUID. Callers that need a fixed ID must store it themselves.
        return UUID.randomUUID().toString();
    }

    private boolean isValidAndroidId(String androidId) {
        if (TextUtils.isEmpty(androidId)) {
            return false;
        }

        // Lowercasing means "0123456789ABCDEF" is rejected as well.
        return !knownBadAndroidIds.contains(androidId.toLowerCase());
    }

    private String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "" on failure is treated as invalid by isValidAndroidId, which leads to the UUID
        // fallback.
        return "";
    }

    public String getTrueUa(Context context) {
        String trueUa = null;
        try {
            UAFilterUtil filterUtil = UAFilterUtil.getInstance();
            trueUa = filterUtil.getTrueUA(context);
        } catch (Exception e) {

        }
        // The exception is dropped without logging, leaving trueUa null.
        return trueUa;
    }

    public String getNetworkOperator2(Context context) {
        String result = null;
        try {
            TelephonyManager localTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getNetworkOperator gives the operator's MCC+MNC string; any exception leaves null.
            result = localTelephonyManager.getNetworkOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 获取加密后的bduss，登录类型不为0时返回null
     *
     * @param context
     * @return
     */
    public String getEncryptedBduss(Context context) {

        String bduss = null;

        if (AccountManager.getInstance(context).getLoginType() == 0) {
            bduss = AccountManager.getInstance(context).getBduss();
            // A missing bduss stays null and is never passed to encryptProxy.
            if (bduss != null) {
                bduss = SafePay.getInstance().encryptProxy(bduss);
            }
        }
        return bduss;
    }

    public String getPwd(Context context) {
        String pwd = null;
        // Only login type 0 gets SafePay's value; any other type returns null.
        if (AccountManager.getInstance(context).getLoginType() == 0) {
            pwd = SafePay.getInstance().getpwProxy();
        }

        return pwd;
    }

    public String getEncryptedGpsLocation(Context context) {
        String gps = PhoneUtils.getGPSLocation(context);
        String encryptedGps = null;
        // An empty or null location gives null rather than an encrypted empty string.
        if (!TextUtils.isEmpty(gps)) {
            SafePay safePay = SafePay.getInstance();
            encryptedGps = safePay.encryptProxy(gps);
        }
        return encryptedGps;
    }

    public String getEncryptedWifiSsid(Context context) {
        if (context == null) {
            return null;
        }
        String encryptedSsid = null;
        // WIFI_SERVICE is fetched from the application context, which avoids tying WifiManager to
        // a short-lived Activity context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        // A missing WifiManager or disabled Wi-Fi returns null without reading connection info.
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            try {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssid = null;

                if (null != wifiInfo) {
                    // The SSID is encrypted exactly as returned, including any quotes Android puts
                    // around it.
                    ssid = wifiInfo.getSSID();
                    SafePay safePay = SafePay.getInstance();
                    encryptedSsid = safePay.encryptProxy(ssid);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return encryptedSsid;
        }

        return null;
    }

    static class InstanceHolder {
        private static DeviceInfoProvider instance = new DeviceInfoProvider();

        private InstanceHolder() {

        }
    }
}
