// Stand-in for the fsg camera SDK (outside code): told when the camera opens and closes.
package com.baidu.fsg.ocr.camera;

public interface OnCameraChangeListener {
    void onCameraOpen();

    void onCameraClose();
}
