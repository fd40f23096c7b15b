// Stand-in for the fsg camera SDK (outside code): processes the preview frames of a camera screen.
package com.baidu.fsg.ocr.camera;

import android.graphics.Rect;

public interface IImageProcess {
    /** Runs on the camera worker thread; a non-empty result goes to {@link #onProcessImageOk}. */
    Object[] processImage(byte[] data, int width, int height, Rect rect, byte[] recycledBuf);

    void onProcessImageOk(Object[] result);
}
