/*
 * Sets up push delivery and reports which vendor channel the device uses. initPush runs on
 * TaskExecutor under the name push_init; it enables the vendor proxies and then starts the Baidu
 * push service with keys from PushKeys. getManufacturer turns the build's manufacturer into the
 * spelling used in VENDORS, and getRegId2 reads the registration id from the matching vendor's own
 * push client.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.sylara.umoney.BaiduWalletApplication;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

/**
 * push相关的帮助类
 */
public class PushHelper {

    // 适配的厂商列表
    private static final List<String> VENDORS = new ArrayList<String>(){{
        add("HUAWEI");
        add("vivo");
        add("Meizu");
        add("Xiaomi");
        add("OPPO");
    }};

    /**
     * 初始化Push
     */
    public static void initPush() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PushManager.enableXiaomiProxy(BaiduWalletApplication.getApplication(), true,
                        PushKeys.XIAOMI_APP_ID, PushKeys.XIAOMI_APP_KEY);

                PushManager.enableMeizuProxy(BaiduWalletApplication.getApplication(), true,
                        PushKeys.MEIZU_APP_ID, PushKeys.MEIZU_APP_KEY);

                PushManager.enableHuaweiProxy(BaiduWalletApplication.getApplication(), true);
                PushManager.enableVivoProxy(BaiduWalletApplication.getApplication(), true);

                PushManager.startWork(BaiduWalletApplication.getApplication(),
                        0, PushKeys.BAIDU_API_KEY);
            }
        }, "push_init");
    }


    /**
     * 获取手机厂商的名称, 与适配列表中的厂商匹配时统一为列表中的写法
     */
    public static String getManufacturer() {
        // A null manufacturer becomes UNKNOWN. Otherwise the trimmed value is matched without
        // regard to case, so "xiaomi" returns "Xiaomi", and a name with no match is returned as
        // trimmed.
        String manufacturer = Build.MANUFACTURER == null ? "UNKNOWN" :
                Build.MANUFACTURER.trim();
        try {
            if (!TextUtils.isEmpty(manufacturer)) {
                for (String vendor : VENDORS) {
                    if (vendor.equalsIgnoreCase(manufacturer)) {
                        return vendor;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
        return manufacturer;
    }


    /**
     * 按厂商获取对应推送通道的regId, 华为及其他厂商返回null
     */
    public static String getRegId2(String vendor) {
        Context context = BaiduWalletApplication.getApplication();
        // Xiaomi, Huawei and Meizu are detected from the device through MzSystemUtils rather than
        // from the vendor argument; only the vivo branch reads the argument, which is used only
        // for the emptiness check and that comparison.
        if (TextUtils.isEmpty(vendor)) {
            return null;
        }
        if (MzSystemUtils.isXiaoMi()) {
            return MiPushClient.getRegId(context);
        } else if (MzSystemUtils.isHuaWei()) {
            return null;
        } else if (MzSystemUtils.isMeizu(context)) {
            return com.meizu.cloud.pushsdk.PushManager.getPushId(context);
        } else if (vendor.equalsIgnoreCase("vivo")) {
            return PushClient.getInstance(context).getRegId();
        } else {
            return null;
        }
    }

}
