/*
 * Draws the view's bitmap as a circle inside a solid ring of the border colour. onMeasure takes
 * the offered size and stores the inner area as that size minus the border on each side. onDraw
 * re-reads the drawable's bitmap, scales it to that inner area and paints it through a clamped
 * BitmapShader shifted by the border width, on top of a larger circle filled with the border
 * paint. The border defaults to white, and nothing is drawn until a bitmap exists and both inner
 * sizes are positive.
 */
package com.sylara.umoney.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.baidu.apollon.base.widget.NetImageView;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.LogUtil;

public class CircularImageView extends NetImageView{
    static HotRunRedirect hotRunRedirect;
    private String TAG = CircularImageView.class.getName();
    private Paint bitmapPaint;
    private Paint borderPaint;

    

    /**
     * Read by init for the shader offset and by onMeasure and onDraw for the ring and inner size.
     */
    private int borderWidth = 3;

    /**
     * Last bitmap taken from the drawable; it is kept when the drawable later becomes null.
     */
    private Bitmap bitmap;

    /**
     * Inner width set in onMeasure as measured width minus twice borderWidth; viewHeight follows
     * the same rule.
     */
    private int viewWidth ;

    private int viewHeight ;

    private final Matrix shaderMatrix = new Matrix();
    public CircularImageView(Context context) {
        super(context);
        init();
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * borderPaint must exist before setBorderColor runs, since that method only colours a non-null
     * paint. The matrix is reset to identity, then shifted by borderWidth so the bitmap's top-left
     * lands inside the ring. The offset is taken here only; setBorderWidth does not recompute it.
     */
    private void init() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("c:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("c:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        borderPaint = new Paint();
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
        // The inner size changes only in the next onMeasure, not through this invalidate.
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

    private void updateBitmap() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("d:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("d:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // With no drawable, the bitmap read earlier stays in use.
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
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


        LogUtil.debug(TAG,"onDraw enter " + System.currentTimeMillis());

        // Re-read on every frame so a drawable replaced since the last draw is picked up.
        updateBitmap();

        LogUtil.debug(TAG,"onDraw loaded " + System.currentTimeMillis());

        LogUtil.log("tracer7","on draw",null);
        if(bitmap != null && viewWidth > 0 && viewHeight > 0) {
            // view宽度
            int x = viewWidth ;
            // view高度
            int y = viewHeight ;
            // Example: a 100x100 view with border 3 gives an inner size of 94, so the bitmap is
            // scaled to 94x94 without filtering.
            Bitmap target = Bitmap.createScaledBitmap(bitmap,  x, y, false);
            BitmapShader shader;
            shader = new BitmapShader(target, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);

            // The shift puts bitmap pixel (0,0) at canvas (3,3) for border 3; CLAMP repeats edge
            // pixels outside the bitmap.
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            // The circles use the width alone. With x 94 and border 3, picR is 47, and the border
            // circle at (50,50) with radius 50 fills the view. The image circle of radius 47 on
            // top leaves a 3 px ring.
            int picR = x / 2;
            canvas.drawCircle(picR + borderWidth, picR + borderWidth, picR + borderWidth,
                    borderPaint);
            canvas.drawCircle(picR + borderWidth, picR + borderWidth, picR, bitmapPaint);

        }else{
            LogUtil.log("tracer7","image is null",null);
        }

        LogUtil.debug(TAG,"onDraw drawed " + System.currentTimeMillis() + " canvas.getWidth: " + canvas.getWidth() + " canvas.getHeight: " + canvas.getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onMeasure:(II)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onMeasure:(II)V", new Object[]{this, new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, hotRunRedirect);
            return;
        }
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        LogUtil.debug(TAG,"onMesure: viewWidth: " + viewWidth + " viewHeight:" + viewHeight);
        // Example: measured 100 with border 3 gives 94; a border of half the size or more makes
        // this zero or negative, and onDraw then draws nothing.
        viewWidth = width - borderWidth*2;
        viewHeight = height - borderWidth*2;
        LogUtil.debug(TAG,"width: " + width + " height:" + height + " viewWidth:" + viewWidth + " viewHeight:" + viewHeight);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(I)I", hotRunRedirect)) {
            return ((Number) HotRunProxy.accessDispatch("a:(I)I", new Object[]{this, new Integer(measureSpec)}, hotRunRedirect)).intValue();
        }
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY and AT_MOST take the offered size; UNSPECIFIED falls back to the previous inner
        // width plus the border on both sides, so such a pass keeps the previous size.
        int result = viewWidth + borderWidth*2;

        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        }
        LogUtil.debug(TAG,"measureWidth specSize: " + specSize + " specMode:" + specMode);
        return result;
    }

    private int measureHeight(int measureSpec) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:(I)I", hotRunRedirect)) {
            return ((Number) HotRunProxy.accessDispatch("b:(I)I", new Object[]{this, new Integer(measureSpec)}, hotRunRedirect)).intValue();
        }
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Same rule as measureWidth: EXACTLY and AT_MOST take the offered size, UNSPECIFIED keeps
        // the previous inner height plus both borders.
        int result = viewHeight + borderWidth*2;

        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        }
        LogUtil.debug(TAG,"measureHeight specSize: " + specSize + " specMode:" + specMode);
        return result;
    }
}
