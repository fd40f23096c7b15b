/*
 * Captures an Activity's window into one static Bitmap shared across the app, along with a tag for
 * the scene it came from. captureScreen fills screenshot, getScreenshot reads it and
 * clearScreenshot recycles it, so a bitmap obtained earlier must not be used after clearScreenshot
 * has run.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * 截屏帮助类
 */
public class ScreenshotHelper {

    private static Bitmap screenshot;

    private static String screenshotTag;

    /**
     * 截屏
     */
    public static void captureScreen(final Activity activity) {
        final View rootView = activity.getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);

        try {
            // If reading the drawing cache throws, the capture is retried on the UI thread and
            // captureScreen returns at once, so screenshot is filled later rather than by the time
            // this call returns.
            screenshot = rootView.getDrawingCache();
        } catch (Exception e) {
            WalletStatUtils.onEvent(activity, "TakeScreenShot", "mainThread");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        screenshot = rootView.getDrawingCache();
                    } catch (Exception e) {
                        WalletStatUtils.onEvent(activity, "TakeScreenShot", "fail");
                        return;
                    }
                    Rect frame = new Rect();
                    rootView.getWindowVisibleDisplayFrame(frame);
                    int statusBarHeight = frame.top;

                    int width = activity.getWindowManager().getDefaultDisplay().getWidth();
                    int height = activity.getWindowManager().getDefaultDisplay().getHeight();
                    screenshot = Bitmap.createBitmap(screenshot, 0, statusBarHeight,
                            width, height - statusBarHeight);

                    rootView.destroyDrawingCache();
                }
            });
            return;
        }

        // The status bar is cut off by starting the crop at the visible frame's top. For example,
        // a frame top of 72 with a display height of 1920 gives a bitmap of full display width and
        // 1848 pixels high.
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        screenshot = Bitmap.createBitmap(screenshot, 0, statusBarHeight,
                width, height - statusBarHeight);

        rootView.destroyDrawingCache();
    }

    /**
     * 获取截屏的图片
     */
    public static Bitmap getScreenshot() {
        return screenshot;
    }

    /**
     * 设置截屏的tag(标记当前的场景)
     */
    public static void setScreenshotTag(String tag) {
        ScreenshotHelper.screenshotTag = tag;
    }

    public static String getScreenshotTag() {
        return screenshotTag;
    }

    /**
     * 释放资源
     */
    public static void clearScreenshot() {
        if (screenshot != null) {
            screenshot.recycle();
        }
        screenshot = null;
    }
}
