/*
 * Callback for a screen capture, with hooks for its start and end and one for a String result.
 */
package unnamed;

/**
 * 截屏的回调
 */
public interface ScreenshotCallback {

    void onCaptureStart();

    void onCaptureResult(String result);

    void onCaptureEnd();
}
