/*
 * Push permission names built from AppBuildConfig.PACKAGE_NAME, so changing the package name
 * changes both strings.
 */
package unnamed;

public final class PermissionNames {

    public static final class PushPermissions {

        public static final String PUSH_WRITE_PERMISSION = "baidu.push.permission.WRITE_PUSHINFOPROVIDER."
                + AppBuildConfig.PACKAGE_NAME;
        public static final String MIPUSH_RECEIVE_PERMISSION = AppBuildConfig.PACKAGE_NAME + ".permission.MIPUSH_RECEIVE";
    }
}
