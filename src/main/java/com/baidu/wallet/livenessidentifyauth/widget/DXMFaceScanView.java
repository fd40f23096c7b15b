package com.baidu.wallet.livenessidentifyauth.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 人脸扫描框：圆形取景区外为背景色，圆周上画识别进度、扫描线和录制进度
 */
public class DXMFaceScanView extends View {
    public static final int STEP_ZERO = 0;
    public static final int STEP_ONE = 1;
    public static final int STEP_TWO = 2;
    public static final int STEP_THREE = 3;
    public static final int STEP_FOUR = 4;
    /** 圆的半径和上边距（占宽度的比例） */
    private static final float RADIUS_RATIO = 0.35f;
    private static final float TOP_RATIO = 0.1f;

    public boolean isDebugFaceScanView = false;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint grayPaint = new Paint();
    private float progress;
    private float recordProgress;
    private int scanAngle;
    private boolean scanning;
    private boolean grayTranslucent;
    private boolean uploadVideoing;
    private Bitmap bitmapForShow;
    private int[] bitmapLocation;
    private Rect faceRect;
    private Rect previewRect;
    private ValueAnimator recordAnimator;

    public DXMFaceScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.WHITE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        arcPaint.setColor(Color.parseColor("#397BE6"));
        grayPaint.setColor(0x99000000);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public float getCircleRadius() {
        return getWidth() * RADIUS_RATIO;
    }

    /** 圆的上边距 */
    public int getInnerCicleTopOffset() {
        return (int) (getWidth() * TOP_RATIO);
    }

    public int getAvailableW() {
        return (int) (2 * getCircleRadius());
    }

    /** 圆底到本视图底部的距离；未布局时为 0 */
    public int getOffSetForUITweak() {
        return getHeight() == 0 ? 0 : Math.max(1, (int) (getHeight() - getInnerCicleTopOffset() - 2 * getCircleRadius()));
    }

    public int getDestDiffInPixel() {
        return getInnerCicleTopOffset();
    }

    public void setBgPaintColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void smoothToProgress(int step) {
        ValueAnimator animator = ValueAnimator.ofFloat(progress, step / (float) STEP_FOUR);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void startScanning() {
        scanning = true;
        invalidate();
    }

    public void stopScanning() {
        scanning = false;
        invalidate();
    }

    public void setBitmapForShow(Bitmap bitmap, int[] location) {
        bitmapForShow = bitmap;
        bitmapLocation = location;
        invalidate();
    }

    public void releaseBitmap() {
        bitmapForShow = null;
        invalidate();
    }

    public void setFaceRect(Rect rect) {
        faceRect = rect;
    }

    public void setPreviewRect(Rect rect) {
        previewRect = rect;
    }

    public void startDrawGrayTranslucent() {
        grayTranslucent = true;
        invalidate();
    }

    public void stopDrawGrayTranslucent() {
        grayTranslucent = false;
        invalidate();
    }

    public void setUploadVideoing(boolean uploading) {
        uploadVideoing = uploading;
        invalidate();
    }

    /** 录制进度：每个问题 seconds 秒；stop 为 true 时清除 */
    public void videoRecordProcessAnimator(boolean stop, int seconds, int questions) {
        if (recordAnimator != null) {
            recordAnimator.cancel();
            recordAnimator = null;
        }
        if (stop || questions <= 0) {
            recordProgress = 0;
            invalidate();
            return;
        }
        recordAnimator = ValueAnimator.ofFloat(recordProgress, Math.min(1f, recordProgress + 1f / questions));
        recordAnimator.setDuration(seconds * 1000L);
        recordAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                recordProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        recordAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = getCircleRadius();
        float cx = getWidth() / 2f;
        float cy = getInnerCicleTopOffset() + r;
        if (bitmapForShow != null && bitmapLocation != null) {
            canvas.drawBitmap(bitmapForShow, bitmapLocation[0], bitmapLocation[1], null);
        }
        Path hole = new Path();
        hole.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        hole.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.drawPath(hole, bgPaint);
        if (grayTranslucent || uploadVideoing) {
            canvas.drawCircle(cx, cy, r, grayPaint);
        }
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, -90, 360 * Math.max(progress, recordProgress), false, arcPaint);
        if (scanning) {
            canvas.drawArc(oval, scanAngle, 30, false, arcPaint);
            scanAngle = (scanAngle + 6) % 360;
            postInvalidateDelayed(30);
        }
        if (isDebugFaceScanView && faceRect != null && previewRect != null) {
            canvas.drawRect(faceRect, arcPaint);
        }
    }
}
