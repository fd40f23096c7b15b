/*
 * Helper activity that opens the system screen for this app's permission to install unknown apps,
 * then reports whether it was granted. A caller stores a PermissionCallback in
 * staticPermissionCallback before starting the activity. onCreate moves it into the instance field
 * and clears the static one, so one launch consumes each callback. The result arrives in
 * onActivityResult, which calls the callback once and finishes.
 */
package com.sylara.umoney.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import android.support.annotation.Nullable;

/**
 * 升级流程, 检测到应用的安装权限变化
 */
public class XiaoManUpdateProxyActivity extends Activity {
  /**
   * Checked in onActivityResult to recognise the settings result.
   */
  private static final int REQUEST_CODE = 0x1;
  static HotRunRedirect hotRunRedirect;

  /**
   * Held only for this instance; null when onCreate finished early.
   */
  private PermissionCallback callback;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    if (hotRunRedirect != null && HotRunProxy.isSupport("onCreate:(Landroid/os/Bundle;)V", hotRunRedirect)) {
      HotRunProxy.accessDispatch("onCreate:(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState},
              hotRunRedirect);
      return;
    }
    super.onCreate(savedInstanceState);
    // With no pending callback, or below API 26, the activity finishes at once and calls nothing.
    // Below API 26 a stored callback stays in the static field.
    if (staticPermissionCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      callback = staticPermissionCallback;
      staticPermissionCallback = null;
    } else {
      finish();
      return;
    }

    View view = new View(this);
    // -1 is MATCH_PARENT for both dimensions, so a tap anywhere finishes the activity without
    // calling the callback.
    view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    setContentView(view);
    view.setOnClickListener(new View.OnClickListener() {
      static HotRunRedirect hotRunRedirect;

      @Override
      public void onClick(View view) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onClick:(Landroid/view/View;)V", hotRunRedirect)) {
          HotRunProxy.accessDispatch("onClick:(Landroid/view/View;)V", new Object[]{this, view},
                  hotRunRedirect);
          return;
        }
        finish();
      }
    });

    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
    // The package URI points the settings screen at this app.
    intent.setData(Uri.fromParts("package", getPackageName(), null));
    startActivityForResult(intent, REQUEST_CODE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (hotRunRedirect != null
            && HotRunProxy.isSupport("onActivityResult:(IILandroid/content/Intent;)V", hotRunRedirect)) {
      HotRunProxy.accessDispatch("onActivityResult:(IILandroid/content/Intent;)V",
              new Object[]{this, new Integer(requestCode), new Integer(resultCode), data}, hotRunRedirect);
      return;
    }
    super.onActivityResult(requestCode, resultCode, data);
    // Nothing to report when onCreate did not take a callback.
    if (callback == null) {
      finish();
      return;
    }

    // For this request, RESULT_OK or a granted install permission counts as granted; any other
    // outcome reports false, once, before finishing.
    if (requestCode == REQUEST_CODE
            && (resultCode == RESULT_OK || getPackageManager().canRequestPackageInstalls())) {
      callback.onResult(true);
    } else {
      callback.onResult(false);
    }
    finish();
  }

  /**
   * Must be set before the activity starts. onCreate reads and clears it, so each stored callback
   * serves one launch.
   */
  public static PermissionCallback staticPermissionCallback;

  public interface PermissionCallback {
    /**
     * Fields in an interface are implicitly static and final, so this is always null.
     */
    HotRunRedirect hotRunRedirect = null;

    void onResult(boolean result);
  }
}
