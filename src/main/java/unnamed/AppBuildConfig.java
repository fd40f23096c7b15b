/*
 * Fixed values for a release, non-debug, non-test build; PermissionNames builds its permission
 * strings from PACKAGE_NAME.
 */
package unnamed;

public final class AppBuildConfig {

    public static final boolean IS_DEBUG = false;
    public static final String PACKAGE_NAME = "com.sylara.umoney";
    public static final String CHANNEL = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 416;
    public static final String VERSION_NAME = "4.1.6";
    public static final boolean IS_TEST_BUILD = false;
}
