/*
 * Draws the image clipped to a circle, with an optional ring in the same colour. The constructors
 * set the colour and border width, `setupPaints` copies them into three paints, and `onLayout`
 * records the size used for the layer bounds and the circle. `draw` fills a circle in one layer,
 * then draws the image in a second layer that is masked by that circle. Each overridden or setup
 * method first checks `hotRunRedirect` and, if `HotRunProxy` supports its signature string, hands
 * off to `HotRunProxy.accessDispatch` and returns.
 */
package com.sylara.umoney.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

/**
 * 一个带有圆形边框的ImageView
 */
@SuppressLint("AppCompatCustomView")
public class CirclePortraitView extends ImageView {
    /**
     * Shared by all instances; while null, every method runs its own body.
     */
    static HotRunRedirect hotRunRedirect;
    private final Paint imagePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint borderPaint = new Paint();

    private float viewWidth;
    private float viewHeight;
    private final RectF bounds = new RectF();
    private int color = Color.WHITE;
    /**
     * A width of 0 means no ring is drawn.
     */
    private float borderWidth;

    @SuppressWarnings({"UnusedDeclaration"})
    public CirclePortraitView(Context context) {
        super(context);
        setupPaints();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public CirclePortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CirclePortraitV);
        // Index 0 of the styleable is the colour and index 1 is the border width; the array is
        // recycled before the paints copy these fields.
        color = typedArray.getColor(0, Color.WHITE);
        borderWidth = typedArray.getDimension(1, 0);
        typedArray.recycle();
        setupPaints();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public CirclePortraitView(Context context, AttributeSet attrs, int defStyleAttr) {
        // This constructor reads no attributes, so the colour stays white and the border width
        // stays 0.
        super(context, attrs, defStyleAttr);
        setupPaints();
    }

    /**
     * This must run after `color` and `borderWidth` are final, since the paints copy their values
     * here; later changes to those fields do not reach the paints.
     */
    private void setupPaints() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        imagePaint.setAntiAlias(true);
        // `SRC_IN` keeps image pixels only where the layer below is opaque, which is the filled
        // circle.
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onLayout:(ZIIII)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onLayout:(ZIIII)V", new Object[]{this, new Boolean(changed), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, hotRunRedirect);
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Until the first layout these bounds are empty, so both layers cover nothing.
        bounds.set(0, 0, viewWidth, viewHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("draw:(Landroid/graphics/Canvas;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("draw:(Landroid/graphics/Canvas;)V", new Object[]{this, canvas}, hotRunRedirect);
            return;
        }
        canvas.saveLayer(bounds, fillPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, viewWidth / 2.0f, fillPaint);
        canvas.saveLayer(bounds, imagePaint, Canvas.ALL_SAVE_FLAG);
        // Draw the View
        super.draw(canvas);
        // The ring is drawn inside the `SRC_IN` layer, so it is clipped to the circle. With a
        // width of 4 and a radius of 50, the stroke spans 48–52, and only 48–50 shows.
        if (borderWidth != 0) {
            canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, viewWidth / 2.0f, borderPaint);
        }
        canvas.restore();
    }
}
