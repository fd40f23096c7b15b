/*
 * Release constants for the pay SDK module. It is the only config class here with ENABLE_STAGING
 * set true; its debug, mock-server and version values match the pay module.
 */
package unnamed;

public final class BuildConfigPaySdk {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.baidu.walletsdk.paysdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standard";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "8.5.100.3";
  public static final boolean ENABLE_STAGING = true;
  public static final boolean ENABLE_MOCK_SERVER = false;
  public static final boolean ENABLE_ANALYTICS = true;
  public static final boolean ENABLE_PUSH = true;
}
