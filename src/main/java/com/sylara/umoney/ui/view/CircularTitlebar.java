/*
 * Paints a title-bar background: an opaque white rectangle over the whole measured area, then a
 * curved band along its bottom edge drawn in XOR mode. onMeasure records the offered width and
 * height unchanged, and onDraw shapes the band from them. Its quadratic curve runs from the
 * bottom-left corner to the bottom-right corner with its control point at three quarters of the
 * height. setRes hands a URL to the parent's setImageUrl, and the parent's own drawing happens
 * before the rectangle and curve are painted over it. The border colour defaults to white, and
 * most methods first offer the call to a static HotRunRedirect.
 */
package com.sylara.umoney.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;

import com.baidu.apollon.base.widget.NetImageView;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

public class CircularTitlebar extends NetImageView {
    static HotRunRedirect hotRunRedirect;
    private String TAG = CircularTitlebar.class.getName();
    private Paint bitmapPaint;
    private Paint borderPaint;

    private Bitmap bitmap;

    /**
     * Holds the full measured width, with no border subtracted; viewHeight likewise.
     */
    private int viewWidth ;

    private int viewHeight ;

    private int borderWidth = 1;

    private final Matrix shaderMatrix = new Matrix();
    private Canvas canvas;

    public CircularTitlebar(Context context) {
        super(context);
        init();
    }

    public CircularTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularTitlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("c:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("c:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        borderPaint = new Paint();
        // borderPaint is created first because setBorderColor only colours a non-null paint.
        setBorderColor(Color.WHITE);
        borderPaint.setAntiAlias(true);
        shaderMatrix.set(null);
        shaderMatrix.postTranslate(borderWidth, borderWidth);
    }

    public void setBorderWidth(int width) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setBorderWidth:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setBorderWidth:(I)V", new Object[]{this, new Integer(width)}, hotRunRedirect);
            return;
        }
        this.borderWidth = width;
        invalidate();
    }


    public void setBorderColor(int bc) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setBorderColor:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setBorderColor:(I)V", new Object[]{this, new Integer(bc)}, hotRunRedirect);
            return;
        }
        if(borderPaint != null) {
            borderPaint.setColor(bc);
        }
        invalidate();
    }

    public void setRes(String url) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setRes:(Ljava/lang/String;)V", hotRunRedirect)) {
            // When a redirect supports this signature it receives the view and URL, and the local
            // body is skipped.
            HotRunProxy.accessDispatch("setRes:(Ljava/lang/String;)V", new Object[]{this, url}, hotRunRedirect);
            return;
        }
        setImageUrl(url);
        // Reads the drawable present right after setImageUrl returns; if there is none, the
        // previous bitmap is kept.
        updateBitmap();
        invalidate();
    }

    private void updateBitmap() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("d:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("d:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        // Only a non-null drawable replaces the stored bitmap.
        if(drawable != null){
            bitmap = drawable.getBitmap();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onDraw:(Landroid/graphics/Canvas;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onDraw:(Landroid/graphics/Canvas;)V", new Object[]{this, canvas}, hotRunRedirect);
            return;
        }

        // Called first, so whatever the parent draws ends up underneath the rectangle and curve.
        super.onDraw(canvas);

        this.canvas = canvas;
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setColor(Color.WHITE);
        // drawColor blends by default, so this lays white at alpha 0x0F of 0xFF over the canvas.
        canvas.drawColor(0x0FFFFFFF);
        bitmapPaint.setStrokeWidth(1);
        bitmapPaint.setXfermode(null);
        // Covers the whole view using the sizes from onMeasure, with the paint set to white just
        // above.
        canvas.drawRect(0, 0, viewWidth, viewHeight, bitmapPaint);

        // Example for 1080x202: the path starts at (0,202) and ends at (1080,202). Integer
        // division gives the control point (540,150), not 151.5. The curve's middle then reaches y
        // 176, a quarter of each end plus half the control.
        Path path = new Path();
        path.moveTo(0, viewHeight);
        // The XOR mode is set on the shared paint and cleared again before the rectangle is
        // drawn on the next frame.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        path.quadTo(viewWidth / 2, (viewHeight / 4) * 3, viewWidth, viewHeight);
        // A filled path is closed implicitly, so the band between the curve and the bottom edge is
        // painted. By the Porter-Duff XOR formula, an opaque source over opaque pixels gives zero
        // alpha, so the band is cut out of the white rectangle.
        canvas.drawPath(path, bitmapPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onMeasure:(II)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onMeasure:(II)V", new Object[]{this, new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, hotRunRedirect);
            return;
        }
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        Log.d(TAG,"onMesure: viewWidth: " + viewWidth + " viewHeight:" + viewHeight);
        // Stored as measured, so onDraw fills exactly the measured area.
        viewWidth = width;
        viewHeight = height;
        Log.d(TAG,"width: " + width + " height:" + height + " viewWidth:" + viewWidth + " viewHeight:" + viewHeight);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(I)I", hotRunRedirect)) {
            return ((Number) HotRunProxy.accessDispatch("a:(I)I", new Object[]{this, new Integer(measureSpec)}, hotRunRedirect)).intValue();
        }
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY and AT_MOST take the offered size; UNSPECIFIED keeps the previous measured
        // width, which is 0 at first.
        int result = viewWidth;

        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        }
        Log.d(TAG,"measureWidth specSize: " + specSize + " specMode:" + specMode);
        return result;
    }

    private int measureHeight(int measureSpec) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:(I)I", hotRunRedirect)) {
            return ((Number) HotRunProxy.accessDispatch("b:(I)I", new Object[]{this, new Integer(measureSpec)}, hotRunRedirect)).intValue();
        }
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Same rule as measureWidth: EXACTLY and AT_MOST take the offered size, UNSPECIFIED keeps
        // the previous height, which is 0 at first.
        int result = viewHeight;

        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        }
        Log.d(TAG,"measureHeight specSize: " + specSize + " specMode:" + specMode);
        return result;
    }
}
