/*
 * Shows the camera preview. The view is its own holder callback: it opens the camera through the
 * injected CameraInterface when the surface changes or startPreview is called, and releases it
 * when the surface is destroyed. A separate hook runs on later resizes.
 */
package com.baidu.wallet.livenessidentifyauth.camera;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import unnamed.CameraInterface;

public class DXMCameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private CameraInterface cameraInterface;
    SurfaceHolder holder;
    private CameraSurfaceSizeChanger sizeChanger;

    public DXMCameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.holder = getHolder();
        this.holder.setFormat(-2);
        this.holder.setType(3);
        this.holder.addCallback(this);
    }

    /**
     * Must be set before any surface change or destroy callback, since those dereference it with
     * no null check.
     */
    public void setDXMCameraInterface(CameraInterface cameraInterface) {
        this.cameraInterface = cameraInterface;
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (getContext() instanceof Activity) {
            this.cameraInterface.openCamera((Activity) getContext(), this.holder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.cameraInterface.release();
    }

    public void startPreview() {
        if (getContext() instanceof Activity) {
            this.cameraInterface.openCamera((Activity) getContext(), this.holder);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old size is zero on the first layout, so the hook runs only on a resize from one
        // nonzero size to another.
        if (oldw > 0 && oldh > 0 && w > 0 && h > 0 && this.sizeChanger != null) {
            this.sizeChanger.apply();
        }
    }

    public void setCameraSurfaceSizeChanger(CameraSurfaceSizeChanger instance) {
        this.sizeChanger = instance;
    }

    public interface CameraSurfaceSizeChanger {
        void apply();
    }
}
