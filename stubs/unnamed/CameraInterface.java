// Stand-in for the liveness camera and video recorder (outside code): a thin wrapper over android.hardware.Camera; its recorder writes the preview frames to the video file.
package unnamed;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraInterface {
    private static final int WANTED_WIDTH = 640;
    private static final int WANTED_HEIGHT = 480;
    private Camera camera;
    private int cameraId = -1;
    private boolean front;
    private Camera.PreviewCallback previewCallback;
    private FileOutputStream recorder;

    /** Opens the front camera (else the first one) in portrait; {@code mode} is the screen's camera mode. */
    public synchronized boolean openCamera(Activity activity, int mode) {
        if (camera != null) {
            return true;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (cameraId < 0 || info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                }
            }
            camera = cameraId < 0 ? null : Camera.open(cameraId);
            if (camera == null) {
                return false;
            }
            Camera.getCameraInfo(cameraId, info);
            int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
            camera.setDisplayOrientation(front ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360);
            Camera.Parameters p = camera.getParameters();
            Camera.Size best = null;
            List<Camera.Size> sizes = p.getSupportedPreviewSizes();
            for (int i = 0; sizes != null && i < sizes.size(); i++) {
                Camera.Size s = sizes.get(i);
                if (best == null || Math.abs(s.width - WANTED_WIDTH) + Math.abs(s.height - WANTED_HEIGHT)
                        < Math.abs(best.width - WANTED_WIDTH) + Math.abs(best.height - WANTED_HEIGHT)) {
                    best = s;
                }
            }
            if (best != null) {
                p.setPreviewSize(best.width, best.height);
                camera.setParameters(p);
            }
            return true;
        } catch (RuntimeException e) {
            release();
            return false;
        }
    }

    /** Shows the preview on the holder and starts it. */
    public synchronized void openCamera(Activity activity, SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(frameCallback);
            camera.startPreview();
        } catch (IOException e) {
            release();
        }
    }

    private final Camera.PreviewCallback frameCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            record(data);
            Camera.PreviewCallback cb = previewCallback;
            if (cb != null) {
                cb.onPreviewFrame(data, cam);
            }
        }
    };

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
        if (camera != null) {
            camera.setPreviewCallback(callback == null ? null : frameCallback);
        }
    }

    public CameraSize getPreviewSize() {
        if (camera == null) {
            return new CameraSize(WANTED_WIDTH, WANTED_HEIGHT);
        }
        Camera.Size s = camera.getParameters().getPreviewSize();
        return new CameraSize(s.width, s.height);
    }

    public boolean isFrontCamera() {
        return front;
    }

    public synchronized void pausePreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public synchronized void stopPreview() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public synchronized void release() {
        stopRecording();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Starts the recording stand-in: the video file gets a header, then every preview frame. */
    public synchronized boolean startRecording(Activity activity) {
        if (camera == null) {
            return false;
        }
        try {
            stopRecording();
            recorder = new FileOutputStream(LivenessFileUtils.getVideoFilePath(activity));
            recorder.write(("stand-in video " + getPreviewSize().width + "x" + getPreviewSize().height + "\n")
                    .getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            recorder = null;
            return false;
        }
    }

    private synchronized void record(byte[] frame) {
        try {
            if (recorder != null && frame != null) {
                recorder.write(frame);
            }
        } catch (IOException e) {
            stopRecording();
        }
    }

    public synchronized void stopRecording() {
        if (recorder != null) {
            try {
                recorder.close();
            } catch (IOException e) {
                // the file keeps what was written
            }
            recorder = null;
        }
    }

    public static class CameraSize {
        public int width;
        public int height;

        public CameraSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
