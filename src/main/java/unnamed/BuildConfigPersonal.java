/*
 * Minimal release constants for the personal module: no feature flags, VERSION_CODE -1 and an
 * empty VERSION_NAME.
 */
package unnamed;

public final class BuildConfigPersonal {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.baidu.walletsdk.personal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standard";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
