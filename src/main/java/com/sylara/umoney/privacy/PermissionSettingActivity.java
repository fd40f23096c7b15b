/*
 * Shows the on/off state of six runtime permissions (location, camera, contacts, microphone,
 * storage, phone) and routes each row tap either to a runtime permission request or to this app's
 * system settings page. Two maps work together: currentPermissionStates holds the grant seen on
 * the last check, and recordedPermissionStates holds a per-permission flag that is persisted in
 * preferences and in the instance Bundle. onClick and onRequestPermissionsResult weigh that flag
 * against shouldShowRequestPermissionRationale to pick between asking and opening settings. On
 * Android M and above, onStop sets needRefresh so the next onResume re-checks every row, which
 * picks up changes made on the settings page. Below M all six are treated as granted and the row
 * views are never looked up.
 */
package com.sylara.umoney.privacy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.AppPreferences;
import unnamed.ViewUtils;
import unnamed.LifeTextUtils;
import unnamed.PermissionDialogFactory;
import unnamed.PrivacyConfig;
import android.support.annotation.RequiresApi;
import unnamed.SensorsStatUtils;
import unnamed.WalletStatUtils;

/**
 * A single click listener serves the back button and all six setting rows, dispatching on the view
 * id in onClick.
 */
public class PermissionSettingActivity extends Activity implements View.OnClickListener {
    /**
     * Text that showPermissionAllowed writes into a row's state view once that row's permission is
     * granted.
     */
    private static final String ALLOWED_TEXT = "已允许";
    /**
     * Bundle key for allowedPermissions; the per-permission booleans are saved under the
     * permission strings themselves.
     */
    private static final String KEY_ALLOWED_PERMISSIONS = "allowed_permissions";
    /**
     * When a redirect is installed and reports support for a method signature, that method hands
     * its arguments to HotRunProxy.accessDispatch and returns without running its own body; while
     * this field is null every method runs locally. The anonymous listeners carry their own field
     * of the same kind.
     */
    static HotRunRedirect hotRunRedirect;
    /**
     * The six state texts and six arrow icons stay null below Android M, because onCreate returns
     * before looking them up.
     */
    private TextView locationStateText;
    private TextView cameraStateText;
    private TextView contactsStateText;
    private TextView micStateText;
    private TextView storageStateText;
    private TextView phoneStateText;
    private ImageView locationGoIcon;
    private ImageView cameraGoIcon;
    private ImageView contactsGoIcon;
    private ImageView micGoIcon;
    private ImageView storageGoIcon;
    private ImageView phoneGoIcon;
    // 标识是否进行过权限设置
    private boolean needRefresh = false;
    // 权限状态
    private HashMap<String, Boolean> currentPermissionStates = new HashMap<>();
    /**
     * Per-permission flag read from preferences (default true) or from the saved Bundle (default
     * true), and written back through recordPermissionState whenever it changes. It is set false
     * only after a denial of a permission that had been granted, or after a denial for which the
     * system would still show a rationale.
     */
    private HashMap<String, Boolean> recordedPermissionStates = new HashMap<>();
    /**
     * Permissions observed as granted by refreshPermissionItem. A later denial of a listed
     * permission is what flips its record to false. The list starts empty on a fresh start, so
     * permissions already denied at the first refresh leave their records unchanged.
     */
    private ArrayList<String> allowedPermissions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every method's redirect check comes first, so a dispatched call skips even the super
        // call.
        if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState}, hotRunRedirect);
            return;
        }
        super.onCreate(savedInstanceState);

        // Recreation path: the flags come from the Bundle written by onSaveInstanceState, not from
        // preferences, so unsaved in-memory changes survive a configuration change.
        if (savedInstanceState != null) {
            recordedPermissionStates.put(Manifest.permission.ACCESS_FINE_LOCATION, savedInstanceState.getBoolean(Manifest.permission.ACCESS_FINE_LOCATION, true));
            recordedPermissionStates.put(Manifest.permission.CAMERA, savedInstanceState.getBoolean(Manifest.permission.CAMERA, true));
            recordedPermissionStates.put(Manifest.permission.READ_CONTACTS, savedInstanceState.getBoolean(Manifest.permission.READ_CONTACTS, true));
            recordedPermissionStates.put(Manifest.permission.RECORD_AUDIO, savedInstanceState.getBoolean(Manifest.permission.RECORD_AUDIO, true));
            recordedPermissionStates.put(Manifest.permission.READ_EXTERNAL_STORAGE, savedInstanceState.getBoolean(Manifest.permission.READ_EXTERNAL_STORAGE, true));
            recordedPermissionStates.put(Manifest.permission.READ_PHONE_STATE, savedInstanceState.getBoolean(Manifest.permission.READ_PHONE_STATE, true));


            //判断数据是否为空
            ArrayList<String> savedList = savedInstanceState.getStringArrayList(KEY_ALLOWED_PERMISSIONS);
            if (savedList != null) {
                allowedPermissions = savedList;
            }

        } else {
            // Fresh start: each flag comes from preferences, and true is assumed for a permission
            // never recorded. For example, on a first install all six start as true, so the first
            // tap on a denied row asks for the permission instead of opening settings.
            recordedPermissionStates.put(Manifest.permission.ACCESS_FINE_LOCATION, readPermissionRecord(Manifest.permission.ACCESS_FINE_LOCATION));
            recordedPermissionStates.put(Manifest.permission.CAMERA, readPermissionRecord(Manifest.permission.CAMERA));
            recordedPermissionStates.put(Manifest.permission.READ_CONTACTS, readPermissionRecord(Manifest.permission.READ_CONTACTS));
            recordedPermissionStates.put(Manifest.permission.RECORD_AUDIO, readPermissionRecord(Manifest.permission.RECORD_AUDIO));
            recordedPermissionStates.put(Manifest.permission.READ_EXTERNAL_STORAGE, readPermissionRecord(Manifest.permission.READ_EXTERNAL_STORAGE));
            recordedPermissionStates.put(Manifest.permission.READ_PHONE_STATE, readPermissionRecord(Manifest.permission.READ_PHONE_STATE));
        }

        setContentView(R.layout.activity_premission_setting_layout);

        ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        ViewUtils.applyPressEffect(backBtn);

        //字体颜色修改
        TextView locationInfo = (TextView) findViewById(R.id.location_info);
        // Link color passed to LifeTextUtils when it renders each permission description from
        // PrivacyConfig.
        int noteLinkColor = Color.parseColor("#365dd8");
        LifeTextUtils.setClickableLinks(this, locationInfo, PrivacyConfig.getInstance().getLocationPermissionDesc(), noteLinkColor);
        TextView cameraInfo = (TextView) findViewById(R.id.camera_info);
        LifeTextUtils.setClickableLinks(this, cameraInfo, PrivacyConfig.getInstance().getCameraPermissionDesc(), noteLinkColor);
        TextView addressInfo = (TextView) findViewById(R.id.address_info);
        LifeTextUtils.setClickableLinks(this, addressInfo, PrivacyConfig.getInstance().getContactsPermissionDesc(), noteLinkColor);
        TextView mikeInfo = (TextView) findViewById(R.id.mike_info);
        LifeTextUtils.setClickableLinks(this, mikeInfo, PrivacyConfig.getInstance().getMicPermissionDesc(), noteLinkColor);
        TextView storageInfo = (TextView) findViewById(R.id.storage_info);
        LifeTextUtils.setClickableLinks(this, storageInfo, PrivacyConfig.getInstance().getStoragePermissionDesc(), noteLinkColor);
        TextView phoneInfo = (TextView) findViewById(R.id.phone_info);
        LifeTextUtils.setClickableLinks(this, phoneInfo, PrivacyConfig.getInstance().getPhonePermissionDesc(), noteLinkColor);

        // Each row is wired to this activity's onClick, with a press effect added.
        View locationSetting = findViewById(R.id.location_go_setting);
        bindGoSetting(locationSetting);

        View cameraSetting = findViewById(R.id.camera_go_setting);
        bindGoSetting(cameraSetting);

        View addressSetting = findViewById(R.id.address_go_setting);
        bindGoSetting(addressSetting);

        View mikeSetting = findViewById(R.id.mike_go_setting);
        bindGoSetting(mikeSetting);

        View storageSetting = findViewById(R.id.storage_go_setting);
        bindGoSetting(storageSetting);

        View phoneSetting = findViewById(R.id.phone_go_setting);
        bindGoSetting(phoneSetting);


        // Below Android M, permissions are granted at install time. All six are therefore marked
        // true, and with hasPermission always true, onClick always opens the app settings page.
        // Returning here also skips the view lookups and the first refresh.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            currentPermissionStates.put(Manifest.permission.ACCESS_FINE_LOCATION, true);
            currentPermissionStates.put(Manifest.permission.CAMERA, true);
            currentPermissionStates.put(Manifest.permission.READ_CONTACTS, true);
            currentPermissionStates.put(Manifest.permission.RECORD_AUDIO, true);
            currentPermissionStates.put(Manifest.permission.READ_EXTERNAL_STORAGE, true);
            currentPermissionStates.put(Manifest.permission.READ_PHONE_STATE, true);
            return;
        }

        locationStateText = (TextView) findViewById(R.id.location_setting);
        locationGoIcon = (ImageView) findViewById(R.id.location_go);

        cameraStateText = (TextView) findViewById(R.id.camera_setting);
        cameraGoIcon = (ImageView) findViewById(R.id.camera_go);

        contactsStateText = (TextView) findViewById(R.id.address_setting);
        contactsGoIcon = (ImageView) findViewById(R.id.address_go);

        micStateText = (TextView) findViewById(R.id.mike_setting);
        micGoIcon = (ImageView) findViewById(R.id.mike_go);

        storageStateText = (TextView) findViewById(R.id.storage_setting);
        storageGoIcon = (ImageView) findViewById(R.id.storage_go);

        phoneStateText = (TextView) findViewById(R.id.phone_setting);
        phoneGoIcon = (ImageView) findViewById(R.id.phone_go);

        // The first refresh fills currentPermissionStates for all six permissions, which onClick
        // later unboxes without a null check.
        refreshAllPermissions();
    }

    @Override
    public void onResume() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onResume:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onResume:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        super.onResume();
        // needRefresh is false on the first onResume after onCreate, so the rows are not checked
        // twice. It becomes true only after onStop on M and above, for example when returning from
        // the settings page.
        if (needRefresh) {
            refreshAllPermissions();
        }
        // Cleared so that a resume without a preceding stop does not re-check.
        needRefresh = false;
    }

    private void refreshAllPermissions() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Order only affects the sequence of preference writes and which storage dialog appears;
        // each row is handled independently.
        refreshPermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, locationStateText, locationGoIcon);
        refreshPermissionItem(Manifest.permission.CAMERA, cameraStateText, cameraGoIcon);
        refreshPermissionItem(Manifest.permission.READ_CONTACTS, contactsStateText, contactsGoIcon);
        refreshPermissionItem(Manifest.permission.RECORD_AUDIO, micStateText, micGoIcon);
        refreshPermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, storageStateText, storageGoIcon);
        refreshPermissionItem(Manifest.permission.READ_PHONE_STATE, phoneStateText, phoneGoIcon);

    }

    private void refreshPermissionItem(String permission, TextView descView, ImageView goSettingView) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("a:(Ljava/lang/String;Landroid/widget/TextView;Landroid/widget/ImageView;)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Ljava/lang/String;Landroid/widget/TextView;Landroid/widget/ImageView;)V",
                    new Object[]{this, permission, descView, goSettingView}, hotRunRedirect);
            return;
        }
        // Compares the result of PermissionChecker.checkSelfPermission with PERMISSION_GRANTED.
        boolean hasPermission = PermissionChecker.checkSelfPermission(this, permission) == PermissionChecker.PERMISSION_GRANTED;
        if (hasPermission) {
            showPermissionAllowed(descView, goSettingView);
            currentPermissionStates.put(permission, true);
            // Unboxing is safe for the six permissions because onCreate puts all of them into
            // recordedPermissionStates before any refresh.
            if (!recordedPermissionStates.get(permission)) {
                recordedPermissionStates.put(permission, true);
                recordPermissionState(permission, true);
            }
            // The contains check keeps each permission in the list at most once across repeated
            // refreshes.
            if (!allowedPermissions.contains(permission)) {
                allowedPermissions.add(permission);
            }
        } else {
            currentPermissionStates.put(permission, false);
            // Only a grant-then-denial transition seen by this activity clears the record.
            // Example: camera granted on one refresh and revoked in settings before the next
            // refresh, so the record becomes false, is persisted, and camera leaves the list.
            if (allowedPermissions.contains(permission)) {
                recordedPermissionStates.put(permission, false);
                recordPermissionState(permission, false);
                allowedPermissions.remove(permission);
            }

            // android 6.0 以上SD卡按钮的点击事件
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= 23) {

                // OK button of the storage prompt. It opens app settings when the system won't
                // show a rationale and the record is already false; otherwise it asks again with
                // request code 0.
                View.OnClickListener sureListener = new View.OnClickListener() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void onClick(View view) {
                        if (hotRunRedirect != null
                                && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, view},
                                    hotRunRedirect);
                            return;
                        }
                        // Same decision rule as onClick, written as its negation.
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && !recordedPermissionStates.get(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            openAppDetailSettings();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                        }
                    }
                };
                // Cancel button of the storage prompt ends the whole application through its
                // exitApp method.
                View.OnClickListener cancelListener = new View.OnClickListener() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void onClick(View view) {
                        if (hotRunRedirect != null
                                && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, view},
                                    hotRunRedirect);
                            return;
                        }
                        BaiduWalletApplication.getApplication().exitApp();
                    }
                };

                // The factory may return null, in which case nothing is shown. While storage stays
                // denied, this prompt reappears on every refresh, meaning on creation and on each
                // resume that follows a stop.
                Dialog dialog = PermissionDialogFactory.createPermissionDialog(this, Manifest.permission.READ_EXTERNAL_STORAGE, sureListener, cancelListener);
                if(dialog != null) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Marks a row as granted: the allowed label in gray and the gray arrow icon. No method here
     * resets a row back to its denied look.
     */
    private void showPermissionAllowed(TextView descView, ImageView goSettingView) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("a:(Landroid/widget/TextView;Landroid/widget/ImageView;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/widget/TextView;Landroid/widget/ImageView;)V",
                    new Object[]{this, descView, goSettingView}, hotRunRedirect);
            return;
        }
        descView.setText(ALLOWED_TEXT);
        descView.setTextColor(Color.parseColor("#A8ABB3"));
        goSettingView.setImageResource(R.drawable.activity_permission_setting_gray_go);
    }

    /**
     * Registers this activity as the click handler and adds the shared press effect.
     */
    private void bindGoSetting(View view) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/view/View;)V", new Object[]{this, view}, hotRunRedirect);
            return;
        }
        view.setOnClickListener(this);
        ViewUtils.applyPressEffect(view);
    }

    // 进入app详情设置页面
    private void openAppDetailSettings() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Targets the application details screen for this package; FLAG_ACTIVITY_NEW_TASK starts
        // it in its own task.
        Intent localIntent = new Intent();
        try {
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(localIntent);
        } catch (Exception e) {
            // If launching the details screen throws, the general system settings screen is opened
            // instead.
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    @Override
    protected void onStop() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onStop:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onStop:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // On M and above every stop marks the rows as needing a re-check, since the user may have
        // changed permissions while away.
        super.onStop();
        //6.0以上是否进行过权限进行设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Stopping happens both for the settings page and for leaving the app; both cases lead
            // to a re-check on return.
            needRefresh = true;
        }

    }

    @Override
    public void onClick(View view) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, view}, hotRunRedirect);
            return;
        }
        boolean hasPermission;
        String title = "";
        String sign = "";
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                return;
            case R.id.location_go_setting:
                title = "定位权限";
                sign = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case R.id.camera_go_setting:
                title = "相机权限";
                sign = Manifest.permission.CAMERA;
                break;
            case R.id.address_go_setting:
                title = "通讯录权限";
                sign = Manifest.permission.READ_CONTACTS;
                break;
            case R.id.mike_go_setting:
                title = "麦克风权限";
                sign = Manifest.permission.RECORD_AUDIO;
                break;
            case R.id.storage_go_setting:
                title =  "存储权限";
                sign = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
            case R.id.phone_go_setting:
                title = "电话权限";
                sign = Manifest.permission.READ_PHONE_STATE;
                break;
        }
        // The value is read before any request is made, so the statistics below report the state
        // at tap time, not the outcome.
        hasPermission = currentPermissionStates.get(sign);

        // A denied permission on M and above is requested again when the system would show a
        // rationale or the record is still true. Only when both are false does the user get the
        // settings page. Example: after a plain denial the rationale is true, so the next tap asks
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission) {
            if (shouldShowRequestPermissionRationale(sign) || recordedPermissionStates.get(sign)) {
                requestPermissions(new String[]{sign}, 0);
            } else {
                openAppDetailSettings();
            }
        } else {
            // Permissions that are already granted can only be turned off in system settings, so
            // this branch opens that page.
            openAppDetailSettings();
        }

        // Statistics payload: the row title, plus one of two fixed labels chosen by hasPermission.
        String[] s = {title, hasPermission ? "开启" : "关闭"};
        WalletStatUtils.onEventWithArrayNoAbType(this, "account_settings_secret_settings", s);
        SensorsStatUtils.trackClick("account_settings_secret_settings", s);
    }

    /**
     * Static entry point that starts this activity from any Context; a null context is ignored.
     */
    public static void lanuch(Context context) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("lanuch:(Landroid/content/Context;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("lanuch:(Landroid/content/Context;)V", new Object[]{context}, hotRunRedirect);
            return;
        }
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PermissionSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onSaveInstanceState:(Landroid/os/Bundle;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onSaveInstanceState:(Landroid/os/Bundle;)V", new Object[]{this, outState},
                    hotRunRedirect);
            return;
        }
        // The super call runs first so the framework's own view state is saved alongside the
        // fields below.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Writes all six flags, each under its permission string, which is the key onCreate
            // reads back with a default of true.
            Iterator<String> iterator = recordedPermissionStates.keySet().iterator();
            String key = "";
            while (iterator.hasNext()) {
                key = iterator.next();
                outState.putBoolean(key, recordedPermissionStates.get(key));
            }
            //申请的权限数据
            outState.putStringArrayList(KEY_ALLOWED_PERMISSIONS, allowedPermissions);
        }

    }

    @RequiresApi(api = 23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onRequestPermissionsResult:(I[Ljava/lang/String;[I)V",
                hotRunRedirect)) {
            HotRunProxy.accessDispatch("onRequestPermissionsResult:(I[Ljava/lang/String;[I)V",
                    new Object[]{this, new Integer(requestCode), permissions, grantResults}, hotRunRedirect);
            return;
        }
        // Every request in this class carries exactly one permission with request code 0, so only
        // index 0 is examined and requestCode is not checked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, such as from an interrupted request, leaves all state untouched.
        if (grantResults == null || grantResults.length <= 0) {
            return;
        }

        //is empty return
        if (permissions == null || permissions.length <= 0) {
            return;
        }

        // On denial the flag decides what happens next. With no rationale, a true record means the
        // user just gave a final refusal to a permission the app still treated as grantable, so
        // settings is opened. With a rationale, the record is cleared so the next tap asks again.
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (!shouldShowRequestPermissionRationale(permissions[0])) {
                if (recordedPermissionStates.get(permissions[0])) {
                    openAppDetailSettings();
                }
            } else {
                if (recordedPermissionStates.get(permissions[0])) {
                    recordedPermissionStates.put(permissions[0], false);
                    recordPermissionState(permissions[0], false);
                }


            }
            return;
        } else {
            TextView textView = null;
            ImageView imageView = null;
            // Maps the granted permission to its row views; for a permission outside the six, both
            // stay null.
            switch (permissions[0]) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    textView = locationStateText;
                    imageView = locationGoIcon;
                    break;
                case Manifest.permission.CAMERA:
                    textView = cameraStateText;
                    imageView = cameraGoIcon;
                    break;
                case Manifest.permission.READ_CONTACTS:
                    textView = contactsStateText;
                    imageView = contactsGoIcon;
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    textView = micStateText;
                    imageView = micGoIcon;
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    textView = storageStateText;
                    imageView = storageGoIcon;
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    textView = phoneStateText;
                    imageView = phoneGoIcon;
                    break;
            }

            //is empty return
            if (textView == null || imageView == null) {
                // Also covers the row views being null, although the switch above assigns all six.
                return;
            }

            // A grant updates the row, the current map and the persisted record together.
            showPermissionAllowed(textView, imageView);
            currentPermissionStates.put(permissions[0], true);
            recordedPermissionStates.put(permissions[0], true);
            recordPermissionState(permissions[0], true);
        }
    }

    /**
     * Persists one flag under the class name joined with the permission string, the same key that
     * readPermissionRecord reads.
     */
    private void recordPermissionState(String permisson, boolean hasPermission) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Ljava/lang/String;Z)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Ljava/lang/String;Z)V", new Object[]{this, permisson, new Boolean(hasPermission)},
                    hotRunRedirect);
            return;
        }
        AppPreferences.putBooleanPref("PermissionSettingActivity" + permisson, hasPermission);
    }

    private boolean readPermissionRecord(String permisson) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Ljava/lang/String;)Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("a:(Ljava/lang/String;)Z", new Object[]{this, permisson},
                    hotRunRedirect);
        }
        // Defaults to true when no value has been stored for this permission.
        return AppPreferences.getBooleanPref("PermissionSettingActivity" + permisson, true);
    }
}
