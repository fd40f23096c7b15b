package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.sylara.umoney.R;
import com.sylara.umoney.home.datamodel.SplashConfigResponse;
import com.sylara.umoney.ui.dialog.StoragePromptDialog;

/**
 * The storage-permission prompts, built on StoragePromptDialog with the tips the start-up config sent
 * (SplashConfigResponse.PermissionTips), or the built-in text when none came. Each button closes the dialog
 * and then runs the caller's listener.
 */
public class PermissionDialogFactory {

    /** Asks again after a refusal the system may still ask about. */
    public static Dialog createRetryDialog(Activity activity, String permission, View.OnClickListener ok,
            View.OnClickListener cancel) {
        return create(activity, SplashConfigResponse.PermissionTips.permissionStorageDeniedTips(),
                R.string.permission_storage_denied_tips, ok, cancel);
    }

    /** After a refusal for good: the user can only grant it in the system settings. */
    public static Dialog createSettingsDialog(Activity activity, String permission, View.OnClickListener ok,
            View.OnClickListener cancel) {
        return create(activity, SplashConfigResponse.PermissionTips.permissionStorageForeverDeniedTips(),
                R.string.permission_storage_forever_denied_tips, ok, cancel);
    }

    /** Explains why storage is needed before the permission is asked for or withdrawn. */
    public static Dialog createPermissionDialog(Activity activity, String permission, View.OnClickListener ok,
            View.OnClickListener cancel) {
        return create(activity, SplashConfigResponse.PermissionTips.permissionStorageDeniedTips(),
                R.string.permission_storage_denied_tips, ok, cancel);
    }

    private static Dialog create(Activity activity, String tips, int defaultTips, final View.OnClickListener ok,
            final View.OnClickListener cancel) {
        if (AppUtils2.isActivityDestroyed(activity)) {
            return null;
        }
        final StoragePromptDialog dialog = new StoragePromptDialog(activity);
        dialog.setCancelable(false);
        dialog.setContent(android.text.TextUtils.isEmpty(tips) ? activity.getString(defaultTips) : tips);
        dialog.setPositiveBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ok != null) {
                    ok.onClick(v);
                }
            }
        });
        dialog.setNegativeBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancel != null) {
                    cancel.onClick(v);
                }
            }
        });
        return dialog;
    }
}
