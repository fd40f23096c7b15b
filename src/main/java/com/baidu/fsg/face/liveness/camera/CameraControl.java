/*
 * Opens one Android camera through the legacy Camera API, picks preview, picture and optional
 * video sizes plus orientation, focus and flash, and can record MPEG-4 video with MediaRecorder.
 * openCamera must run first: it frees any earlier camera, opens a new one and runs
 * setupParameters, which chains the preview, video and picture size searches before applying all
 * parameters in one setParameters call. startPreview, setPreviewCallback and startRecording then
 * act on that camera, and startRecording needs the videoSize chosen during a video-mode
 * openCamera. releaseCamera and stopRecording free the camera and the recorder.
 */
package com.baidu.fsg.face.liveness.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.baidu.fsg.face.base.utils.DisplayUtil;
import com.baidu.fsg.face.base.utils.FileUtil;
import com.baidu.fsg.face.base.utils.LogUtil;
import com.baidu.fsg.face.liveness.beans.LivenessConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraControl {

    public static final int DEFAULT_WIDTH = 640;
    public static final int DEFAULT_HEIGHT = 480;

    private static final String TAG = "CameraControl";
    private static final float ASPECT_TOLERANCE = 0.20f;
    /**
     * Static, so every instance shares the id; startRecording reads it again to get the sensor
     * orientation of the opened camera.
     */
    private static int cameraId = -1;

    private int displayOrientation;

    /**
     * Starts as on; setupParameters turns it off for back-facing use or when the camera reports no
     * flash modes.
     */
    private String flashMode = Camera.Parameters.FLASH_MODE_ON;

    private boolean previewing = false;
    private boolean backFacing = true;
    private boolean recording = true;
    private boolean videoMode = false;

    /**
     * Set only when openCamera runs in video mode; startRecording reads it for
     * MediaRecorder.setVideoSize.
     */
    private FrameSize videoSize;
    private Camera camera;
    private FrameSize previewSize;
    private MediaRecorder mediaRecorder;
    private SurfaceHolder surfaceHolder;

    /**
     * Returns false when opening or configuring fails, and in that case releases the partly opened
     * camera so the field is null again.
     */
    public boolean openCamera(Activity activity, boolean videoMode) {
        boolean mFlag;
        this.videoMode = videoMode;
        // Any earlier camera is stopped and released first, because Camera.open fails while the
        // same device is still held.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        try {
            // with more than one camera, camera id 1 is used; otherwise id 0
            if (isBackFacing()) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            } else {
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            camera = Camera.open(cameraId);
            setupParameters(activity);
            mFlag = true;
        } catch (Throwable exp) {
            LogUtil.logException(exp);
            mFlag = false;
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
        return mFlag;
    }

    /**
     * Sets the flag to false for good when the device has only one camera; only releaseCamera sets
     * it back to true.
     */
    public boolean isBackFacing() {
        int cameraSum = Camera.getNumberOfCameras();
        if (cameraSum == 1) {
            backFacing = false;
        }
        return backFacing;
    }

    /**
     * Every change is made on one Parameters copy and applied once at the end, so a size rejected
     * by the driver makes openCamera's catch release the camera.
     */
    private void setupParameters(Activity activity) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setPreviewFormat(ImageFormat.NV21);

            FrameSize f = setPreviewSize(activity, parameters);

            setBestPictureSize(parameters, f);

            Display display = activity.getWindowManager().getDefaultDisplay();
            int degrees = 0;
            switch (display.getRotation()) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // For the front camera the result is mirrored; e.g. sensor orientation 270 at
                // rotation 0 gives 270, then (360 - 270) % 360 = 90.
                displayOrientation = (info.orientation + degrees) % 360;
                displayOrientation = (360 - displayOrientation) % 360;
            } else {
                // Back camera: e.g. sensor 90 with the screen at 90 degrees gives (90 - 90 + 360)
                // % 360 = 0.
                displayOrientation = (info.orientation - degrees + 360) % 360;
            }
            camera.setDisplayOrientation(displayOrientation);

            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            if (parameters.getSupportedFlashModes() != null) {
                // With flash support, the back-facing flag forces flash off; otherwise the current
                // flashMode value is applied.
                if (backFacing) {
                    flashMode = Camera.Parameters.FLASH_MODE_OFF;
                    parameters.setFlashMode(flashMode);
                } else {
                    parameters.setFlashMode(flashMode);
                }
            } else {
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
            }

            camera.setParameters(parameters);
        }
    }

    /**
     * findBestVideoSize runs before parameters.setPreviewSize because it may overwrite previewSize
     * to match the chosen video size, and that overwritten size is what reaches the parameters.
     * The returned object is the same instance, so setBestPictureSize sees the final size.
     */
    private FrameSize setPreviewSize(final Activity activity,
                                     Camera.Parameters parameters) {
        FrameSize f = findBestPreviewSize(activity, parameters);
        previewSize = new FrameSize(f.width, f.height);
        if (videoMode) {
            // Reads a fresh Parameters copy from the camera, so it sees the supported size lists,
            // not the edits made so far.
            videoSize = findBestVideoSize(camera.getParameters(), f);
        }
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        return previewSize;
    }

    private FrameSize findBestPreviewSize(final Activity activity,
                                          Camera.Parameters parameters) {
        List<FrameSize> allFrameSizes = filterPreviewSizes(activity, parameters);
        // Returned unchanged when no supported size survives filterPreviewSizes.
        FrameSize mFrameSize = new FrameSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);

        if (allFrameSizes == null || allFrameSizes.size() == 0) {
            return mFrameSize;
        }

        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // The navigation bar height is added so the ratio covers the full physical screen, not
        // only the app area.
        FrameSize displaySize = new FrameSize(display.getWidth(),
                display.getHeight() + DisplayUtil.getNavigationBarHeight(activity));
        float displayRadio = ((float) displaySize.height) / displaySize.width;
        // Both operands are ints, so 640 / 480 is 1 and the first accepted size must be within 1.0
        // of the display ratio; each later match must be strictly closer.
        float aspectTolerance = mFrameSize.width / mFrameSize.height;

        for (int i = 0; i < allFrameSizes.size(); i++) {
            FrameSize size = allFrameSizes.get(i);

            float ratio = (float) size.width / size.height;
            float ratioDiff = Math.abs(ratio - displayRadio);

            if (ratioDiff < aspectTolerance) {
                mFrameSize = size;
                aspectTolerance = ratioDiff;
            }
        }
        return mFrameSize;
    }

    /**
     * Returns null when the camera lists no preview sizes, else a possibly empty list of sizes
     * within a pixel-count window.
     */
    private List<FrameSize> filterPreviewSizes(final Activity activity,
                                               Camera.Parameters parameters) {

        List<Camera.Size> allPreviewSizes = parameters.getSupportedPreviewSizes();

        if (allPreviewSizes == null || allPreviewSizes.size() == 0) {
            return null;
        }

        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        FrameSize displaySize = new FrameSize(display.getWidth(),
                display.getHeight() + DisplayUtil.getNavigationBarHeight(activity));

        // Default window is 153,600 to 921,600 pixels. For a 1440x3040 screen, 4,377,600 / 4 =
        // 1,094,400 exceeds 921,600, so the window becomes 547,200 to 2,073,600 pixels.
        int mPixelResolution = 480 * 320;
        int maxPixelResolution = 1280 * 720;

        if ((displaySize.width * displaySize.height) / 4 > 1280 * 720) {
            maxPixelResolution = 1920 * 1080;
            mPixelResolution = (displaySize.width * displaySize.height) / 8;
        }

        List<FrameSize> possibleFrameSizes = new ArrayList<FrameSize>();

        for (int i = 0; i < allPreviewSizes.size(); i++) {
            Camera.Size previewSize = allPreviewSizes.get(i);

            if (previewSize.width * previewSize.height >= mPixelResolution
                    && previewSize.width * previewSize.height <= maxPixelResolution) {
                possibleFrameSizes.add(new FrameSize(previewSize.width, previewSize.height));
            }
        }

        return possibleFrameSizes;
    }

    /**
     * Keeps two candidates: bestSize, replaced by any size at least as wide and tall with under
     * 5,000,000 pixels, and ratioSize, the size within 0.15 of the preview width-to-height ratio
     * that is strictly larger in both sides and under 7,000,000 pixels. With a 1280x720 preview
     * (ratio 1.78), 1920x1080 has ratio 1.78 and 2,073,600 pixels, so it qualifies.
     */
    public void setBestPictureSize(Camera.Parameters parameters, FrameSize previewSize) {

        float mWHRatio = 0;
        // A null preview leaves the ratio at 0, which turns off the ratio search and leaves only
        // bestSize.
        if (previewSize != null) {
            mWHRatio = (float) previewSize.width / previewSize.height;
        }
        Camera.Size bestSize = null;
        Camera.Size ratioSize = null;
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        if (pictureSizes == null) return;

        int minPixels = 5 * 1000 * 1000;
        int maxPixels = 7 * 1000 * 1000;
        for (Camera.Size size : pictureSizes) {
            if (bestSize == null) {
                bestSize = size;
            } else {
                if (size.width >= bestSize.width && size.height >= bestSize.height) {
                    if (size.width * size.height < minPixels) {
                        bestSize = size;
                    }
                }
            }

            if (mWHRatio > 0 && Math.abs((float) size.width / size.height - mWHRatio) < 0.15f
                    && size.width * size.height < maxPixels) {
                if (ratioSize == null) {
                    ratioSize = size;
                } else {
                    if (size.width > ratioSize.width && size.height > ratioSize.height) {
                        ratioSize = size;
                    }
                }
            }
        }
        // a size matching the preview ratio takes precedence
        if (ratioSize != null) {
            bestSize = ratioSize;
        }
        parameters.setPictureSize(bestSize.width, bestSize.height);
    }

    /**
     * Keeps the holder so releaseCamera can release its surface later.
     */
    public void startPreview(Context context, SurfaceHolder surfaceHolder) {
        if (camera == null) return;
        try {
            this.surfaceHolder = surfaceHolder;
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Throwable throwable) {
            LogUtil.logException(throwable);
        }
        previewing = true;
    }

    /**
     * Neither this method nor pausePreview changes the previewing flag.
     */
    public void resumePreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void pausePreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Resets backFacing so the next isBackFacing call checks the camera count again.
     */
    public synchronized void releaseCamera() {
        try {
            if (surfaceHolder != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    surfaceHolder.getSurface().release();
                }
            }
            if (camera != null) {
                // The callback is cleared before stopping so no frame is delivered to it while the
                // camera is being released.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                previewing = false;
                camera = null;
            }
            backFacing = true;
        } catch (Exception exp) {
            LogUtil.logException(exp);
        }
    }

    /**
     * Needs an open camera from openCamera with videoMode true; otherwise videoSize is not set.
     * Returns false and frees the recorder on any setup failure.
     */
    public boolean startRecording(Context context) {
        if (!videoMode) return false;
        try {
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            } else {
                mediaRecorder.reset();
            }
            // The camera must be unlocked before MediaRecorder can take it over through setCamera.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            // MediaRecorder needs sources set before the output format, and the bit rate, encoders
            // and size after it; prepare fails if this order changes.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncodingBitRate(LivenessConfig.getInstance().getVideoBitRate(context));
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoSize(videoSize.width, videoSize.height);

            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // Uses the raw sensor orientation, not the display orientation from setupParameters,
            // so players rotate the file to sensor upright.
            mediaRecorder.setOrientationHint(info.orientation);
            String cacheDir = FileUtil.getVideoDir(context);
            File dir = new File(cacheDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String filePath = FileUtil.getVideoPath(context);
            FileUtil.prepareFile(filePath);
            File fileVideo = new File(filePath);
            mediaRecorder.setOutputFile(fileVideo.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception exp) {
            LogUtil.logException(exp);
            stopRecording();
            recording = false;
            return false;
        }
        recording = true;
        return true;
    }

    /**
     * Frees the recorder only while the recording flag is true; startRecording's failure path
     * calls this before setting that flag to false.
     */
    public synchronized void stopRecording() {
        try {
            if (mediaRecorder != null && recording) {
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (Exception exp) {
            LogUtil.logException(exp);
        }
    }

    /**
     * Compares height-to-width ratios. Order of choice: a video size equal to the preview size is
     * returned at once; else the largest size within 0.01 of the preview ratio and at most
     * 1280x720 pixels; else the largest size whose ratio matches some supported preview size,
     * which also replaces the preview size; else the largest size at most 1280x720. Returns the
     * preview size itself when either list is empty.
     */
    private FrameSize findBestVideoSize(Camera.Parameters params, FrameSize previewSize) {

        List<Camera.Size> supportedVideoSizes = params.getSupportedVideoSizes();
        List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();

        if (supportedVideoSizes == null || supportedVideoSizes.size() == 0) {
            return previewSize;
        }

        if (supportedPreviewSizes == null || supportedPreviewSizes.size() == 0) {
            return previewSize;
        }

        float desiredRatio = (float) previewSize.height / previewSize.width;

        FrameSize maxVideo = new FrameSize(0, 0);
        FrameSize ratioVideo = new FrameSize(0, 0);
        FrameSize currentVideo = new FrameSize(0, 0);

        FrameSize currentPreview = new FrameSize(0, 0);
        FrameSize support = new FrameSize(0, 0);
        FrameSize maxSupport = new FrameSize(0, 0);
        FrameSize matchedPreview = new FrameSize(0, 0);

        for (int i = 0; i < supportedVideoSizes.size(); i++) {
            Camera.Size videoSize = supportedVideoSizes.get(i);
            currentVideo.width = videoSize.width;
            currentVideo.height = videoSize.height;

            if (currentVideo.width == previewSize.width && currentVideo.height == previewSize.height) {
                support.width = currentVideo.width;
                support.height = currentVideo.height;
                return support;
            }

            float videoRatio = (float) videoSize.height / videoSize.width;
            float offset = Math.abs(videoRatio - desiredRatio);

            // Must be at least as wide and tall as the previous pick, so a later size smaller on
            // one side does not replace it.
            if (offset < 0.01f
                    && (currentVideo.width >= ratioVideo.width && currentVideo.height >= ratioVideo.height)
                    && currentVideo.width * currentVideo.height <= 1280 * 720) {
                ratioVideo.width = currentVideo.width;
                ratioVideo.height = currentVideo.height;
            }

            for (int j = 0; j < supportedPreviewSizes.size(); j++) {
                Camera.Size previewSize1 = supportedPreviewSizes.get(j);
                currentPreview.width = previewSize1.width;
                currentPreview.height = previewSize1.height;

                if ((currentVideo.width == currentPreview.width && currentVideo.height == currentPreview.height)
                        || Math.abs((float) currentPreview.height / currentPreview.width - (float) currentVideo.height
                        / currentVideo.width) < 0.01f) {

                    // Using >= lets a later pair of equal area replace the match, so
                    // matchedPreview holds the last preview size paired with the largest allowed
                    // video size.
                    if (currentVideo.width * currentVideo.height >= maxSupport.width * maxSupport.height
                            && currentVideo.width * currentVideo.height <= 1280 * 720) {
                        maxSupport.width = currentVideo.width;
                        maxSupport.height = currentVideo.height;
                        matchedPreview.height = currentPreview.height;
                        matchedPreview.width = currentPreview.width;
                    }

                }
            }

            if (currentVideo.width * currentVideo.height >= maxVideo.width * maxVideo.height
                    && currentVideo.width * currentVideo.height <= 1280 * 720) {
                maxVideo.width = currentVideo.width;
                maxVideo.height = currentVideo.height;
            }
        }

        if (ratioVideo.width > 0) {
            return ratioVideo;
        }

        if (maxSupport.width > 0) {
            // the preview has to match the chosen video size
            this.previewSize.height = matchedPreview.height;
            this.previewSize.width = matchedPreview.width;
            return maxSupport;
        }

        return maxVideo;
    }

    /**
     * Returns the internal mutable object, so changes made by a caller affect this instance.
     */
    public FrameSize getPreviewSize() {
        return previewSize;
    }

    /**
     * Ignored until a camera is open; releaseCamera clears any callback set here.
     */
    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    public static class FrameSize {
        public int width;
        public int height;

        public FrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

}
