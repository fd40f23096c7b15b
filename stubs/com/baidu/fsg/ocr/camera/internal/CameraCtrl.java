// Stand-in for the fsg camera SDK (outside code): camera capability checks.
package com.baidu.fsg.ocr.camera.internal;

import android.content.pm.PackageManager;

public class CameraCtrl {
    public static boolean isSupprtFlashLight(PackageManager pm) {
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
