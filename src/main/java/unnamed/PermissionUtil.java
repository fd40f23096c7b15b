package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.sylara.umoney.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. A request runs through the invisible PermissionActivity, so the asking screen needs no
 * onRequestPermissionsResult of its own.
 */
public class PermissionUtil {

    public static boolean hasPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, PermissionCallback callback, String[] permissions) {
        if (hasPermissions(activity, permissions)) {
            List<String> granted = new ArrayList<String>();
            for (String permission : permissions) {
                granted.add(permission);
            }
            callback.onGranted(granted);
            return;
        }
        PermissionActivity.request(activity, permissions, callback);
    }

    /** Opens the system page of this app, where the user can grant what was refused for good. */
    public static void openPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
