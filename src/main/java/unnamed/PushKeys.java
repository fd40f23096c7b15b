/*
 * Holds push credentials as constants; initPush passes the Xiaomi and Meizu id and key pairs to
 * their proxies and the Baidu API key to startWork.
 */
package unnamed;

/**
 * Push三方平台的参数配置
 */

public class PushKeys {

    // xiaomi端预留的参数
    public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    // 魅族
    public static final String MEIZU_APP_ID = "YOUR_MEIZU_APP_ID";
    public static final String MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY";

    // 百度push
    public static final String BAIDU_API_KEY = "YOUR_BAIDU_API_KEY";
    public static final String BAIDU_SECRET_KEY = "YOUR_BAIDU_SECRET_KEY";
}
