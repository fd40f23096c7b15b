package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.sylara.umoney.home.datamodel.SplashConfigResponse;
import com.sylara.umoney.privacy.PrivacySecurityDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Privacy state from the start-up config: the privacy-update popup, the per-permission explanations, the
 * policy md5, and the version the user confirmed (per user), which the next home request reports once.
 */
public class PrivacyConfig {
    private static final String KEY_POPUP = "privacy_popup";
    private static final PrivacyConfig INSTANCE = new PrivacyConfig();

    public static PrivacyConfig getInstance() {
        return INSTANCE;
    }

    public void save(SplashConfigResponse.PrivacyDialogInfo info) {
        if (info == null) {
            AppPreferences.putStringPref(KEY_POPUP, "");
            return;
        }
        try {
            JSONObject o = new JSONObject();
            o.put("title", info.title);
            o.put("desc", info.desc);
            o.put("button", info.button);
            o.put("value", info.value);
            o.put("version", info.version);
            AppPreferences.putStringPref(KEY_POPUP, o.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void save(SplashConfigResponse.PrivacyPolicy[] policies) {
        if (policies == null) {
            return;
        }
        for (SplashConfigResponse.PrivacyPolicy policy : policies) {
            if (policy != null && !TextUtils.isEmpty(policy.key)) {
                AppPreferences.putStringPref("privacy_policy_key_" + policy.key, policy.value);
            }
        }
    }

    public void save(String policyMd5) {
        if (policyMd5 != null) {
            AppPreferences.putStringPref(AppPreferences.PRIVACY_POLICY_MD5, policyMd5);
        }
    }

    public String getPolicyMd5() {
        return AppPreferences.getStringPref(AppPreferences.PRIVACY_POLICY_MD5, "");
    }

    SplashConfigResponse.PrivacyDialogInfo getPopup() {
        String json = AppPreferences.getStringPref(KEY_POPUP, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            SplashConfigResponse.PrivacyDialogInfo info = new SplashConfigResponse.PrivacyDialogInfo();
            info.title = o.optString("title");
            info.desc = o.optString("desc");
            info.button = o.optString("button");
            info.value = o.optString("value");
            info.version = o.optString("version");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Queues the privacy-update popup when the config holds one whose version this user has not confirmed. */
    public void showDialogs(Activity activity, PopWindowQueue queue) {
        SplashConfigResponse.PrivacyDialogInfo info = getPopup();
        if (info == null || !info.isValid() || queue == null
                || TextUtils.equals(info.version, AppPreferences.getInstance().getUserString(AppPreferences.PRIVACY_POPUP_VERSION))) {
            return;
        }
        PrivacySecurityDialog dialog = new PrivacySecurityDialog(activity, queue);
        dialog.setData(info);
        queue.addWindow(dialog);
        queue.showNextWindow();
    }

    public void saveConfirmedVersion(String version) {
        AppPreferences.getInstance().putUserString(AppPreferences.PRIVACY_POPUP_VERSION, version);
        AppPreferences.putStringPref(AppPreferences.UPDATE_PRIVACY_VERSION, version);
        AppPreferences.putStringPref(AppPreferences.PRIVACY_REPORT_VERSION, version);
    }

    /** The confirmed version not yet reported to the server ("" when none). */
    public String getReportVersion() {
        return AppPreferences.getStringPref(AppPreferences.PRIVACY_REPORT_VERSION, "");
    }

    public String getPendingAction() {
        return getReportVersion();
    }

    public void clearPendingAction() {
        AppPreferences.putStringPref(AppPreferences.PRIVACY_REPORT_VERSION, "");
    }

    /** A user who signs in keeps the version confirmed on this device before signing in. */
    public void onLogin() {
        if (TextUtils.isEmpty(AppPreferences.getInstance().getUserString(AppPreferences.PRIVACY_POPUP_VERSION))) {
            AppPreferences.getInstance().putUserString(AppPreferences.PRIVACY_POPUP_VERSION,
                    AppPreferences.getStringPref(AppPreferences.UPDATE_PRIVACY_VERSION, ""));
        }
    }

    /** Signed out, the anonymous user's confirmed version applies again; nothing to move. */
    public void onLogout() {
    }

    public String getLocationPermissionDesc() {
        return AppPreferences.getStringPref(AppPreferences.PRIVACY_POLICY_KEY_POSITION, "");
    }

    public String getCameraPermissionDesc() {
        return AppPreferences.getStringPref(AppPreferences.PRIVACY_POLICY_KEY_CAMERA, "");
    }

    public String getContactsPermissionDesc() {
        return AppPreferences.getStringPref(AppPreferences.PRIVACY_POLICY_KEY_ADDRESS_BOOK, "");
    }

    public String getMicPermissionDesc() {
        return AppPreferences.getStringPref(AppPreferences.PRIVACY_POLICY_KEY_MIKE, "");
    }

    public String getStoragePermissionDesc() {
        return AppPreferences.getStringPref(AppPreferences.PRIVACY_POLICY_KEY_STORAGE, "");
    }

    public String getPhonePermissionDesc() {
        return AppPreferences.getStringPref(AppPreferences.PRIVACY_POLICY_KEY_PHONE_STATE, "");
    }
}
