/*
 * Compile-time constants for the base module's release build: version 1.0 with code 1, staging,
 * mock server and debug tools off, and analytics, crash reporting, update checks, network logging
 * and push on. Static final primitives and strings are inlined into callers, so dependents must be
 * recompiled after a change.
 */
package unnamed;

public final class BuildConfigBase {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.baidu.walletsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standard";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean ENABLE_STAGING = false;
  public static final boolean ENABLE_ANALYTICS = true;
  public static final boolean ENABLE_CRASH_REPORT = true;
  public static final boolean ENABLE_UPDATE_CHECK = true;
  public static final boolean ENABLE_NETWORK_LOG = true;
  public static final boolean ENABLE_MOCK_SERVER = false;
  public static final boolean ENABLE_DEBUG_TOOLS = false;
  public static final boolean ENABLE_PUSH = true;
}
