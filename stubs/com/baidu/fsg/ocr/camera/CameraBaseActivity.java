// Stand-in for the fsg camera SDK (outside code): camera screen base over android.hardware.Camera; hands preview frames to the screen's processor on a worker thread.
package com.baidu.fsg.ocr.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.fsg.base.activity.BeanActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CameraBaseActivity extends BeanActivity implements Camera.PreviewCallback {
    private static final int REQUEST_CAMERA = 3001;
    protected SurfaceView mPreviewView;
    /** The focus frame in preview-view pixels; relayoutUi sets it. */
    protected Rect mFocusViewRect = new Rect();
    protected float mScaleCoefficient = 1f;
    private Camera camera;
    private OnCameraChangeListener cameraChangeListener;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final AtomicBoolean busy = new AtomicBoolean(false);
    private volatile boolean scanning = true;
    private boolean processorReady;
    private boolean flashOn;
    private byte[] recycledBuf;

    public abstract View getCustomizedView();

    public abstract boolean initProcessor();

    public abstract void destroyProcessor();

    public abstract IImageProcess getImageProcessor();

    public abstract void relayoutUi();

    public abstract void updateFlashLightUi(boolean onOff);

    public abstract void setFocusRectValue(Rect rect);

    public abstract float getFocusDataYXRatioal();

    public abstract int getRecycledBufSize(int width, int height);

    public abstract void onPermissionDenied();

    protected abstract long getAutoFocusDelay();

    protected abstract long getFirstFocusDelay();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mPreviewView = new SurfaceView(this);
        root.addView(mPreviewView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(getCustomizedView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(root);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else {
            startCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                onPermissionDenied();
            }
        }
    }

    private void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(mPreviewView.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            camera = null;
            onPermissionDenied();
            return;
        }
        if (!processorReady) {
            processorReady = initProcessor();
        }
        scanning = true;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraOpen();
        }
        mPreviewView.post(new Runnable() {
            @Override
            public void run() {
                relayoutUi();
            }
        });
        mPreviewView.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoFoucus();
            }
        }, getFirstFocusDelay());
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (!scanning || !processorReady || !busy.compareAndSet(false, true)) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        final Rect frameRect = toFrameRect(width, height);
        if (recycledBuf == null) {
            recycledBuf = new byte[Math.max(0, getRecycledBufSize(width, height))];
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    IImageProcess processor = getImageProcessor();
                    Object[] result = processor.processImage(data, width, height, frameRect, recycledBuf);
                    if (result != null && result.length > 0) {
                        processor.onProcessImageOk(result);
                    }
                } finally {
                    busy.set(false);
                }
            }
        });
    }

    /** The focus frame in frame pixels: the portrait view is the landscape frame turned by 90 degrees. */
    private Rect toFrameRect(int width, int height) {
        int vw = mPreviewView.getWidth();
        int vh = mPreviewView.getHeight();
        if (vw <= 0 || vh <= 0 || mFocusViewRect.isEmpty()) {
            return new Rect(width / 10, height / 5, width * 9 / 10, height * 4 / 5);
        }
        Rect r = new Rect(mFocusViewRect.top * width / vh, (vw - mFocusViewRect.right) * height / vw,
                mFocusViewRect.bottom * width / vh, (vw - mFocusViewRect.left) * height / vw);
        r.intersect(0, 0, width, height);
        setFocusRectValue(r);
        return r;
    }

    public void restartScan() {
        if (camera == null) {
            startCamera();
        } else {
            camera.startPreview();
        }
        scanning = true;
    }

    public void pauseCamera() {
        scanning = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void stopCamera() {
        scanning = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraClose();
            }
        }
    }

    public void triggerFlash() {
        if (camera != null) {
            flashOn = !flashOn;
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
            updateFlashLightUi(flashOn);
        }
    }

    public void autoFoucus() {
        if (camera != null && scanning) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                // focusing is best effort
            }
        }
    }

    /** The licence token of the recognition models (not checked by the stand-in models). */
    public String getToken() {
        return getPackageName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        worker.shutdown();
        destroyProcessor();
    }
}
