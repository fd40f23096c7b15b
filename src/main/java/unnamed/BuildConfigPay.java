package unnamed;

/**
 * Build flags for the pay package. VERSION_CODE is -1, so anything that compares codes must allow
 * a negative value.
 */
public final class BuildConfigPay {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.baidu.walletsdk.pay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standard";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "8.5.100.3";
  public static final boolean ENABLE_STAGING = false;
  public static final boolean ENABLE_ANALYTICS = true;
  public static final boolean ENABLE_MOCK_SERVER = false;
  public static final boolean ENABLE_DEBUG_TOOLS = false;
  public static final boolean ENABLE_PUSH = true;
}
