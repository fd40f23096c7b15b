package com.sylara.umoney.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import unnamed.PermissionCallback;

/**
 * Invisible screen that asks the system for runtime permissions and tells the asker's callback the outcome:
 * all granted, or the refused ones split into those the system may ask again and those refused for good.
 */
public class PermissionActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 0x51;
    private static PermissionCallback pendingCallback;
    private PermissionCallback callback;

    public static void request(Context context, String[] permissions, PermissionCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = pendingCallback;
        pendingCallback = null;
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (callback == null || permissions == null) {
            finish();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        List<String> permanentlyDenied = new ArrayList<String>();
        if (permissions.length == 0) {
            permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        }
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (grantResults.length == 0 || shouldShowRequestPermissionRationale(permissions[i])) {
                denied.add(permissions[i]);
            } else {
                permanentlyDenied.add(permissions[i]);
            }
        }
        PermissionCallback cb = callback;
        callback = null;
        finish();
        overridePendingTransition(0, 0);
        if (denied.isEmpty() && permanentlyDenied.isEmpty()) {
            cb.onGranted(granted);
        } else {
            cb.onDenied(denied, permanentlyDenied);
        }
    }
}
