/*
 * Paints its background as a filled, anti-aliased circle instead of the usual rectangle.
 * setBackground keeps only the colour of a ColorDrawable, clears the real background and redraws.
 * onDraw then fills a circle of that colour, sized from the measured width, before the normal View
 * drawing. Red is used when no colour background has been given. Methods defer to hotRunRedirect
 * when it is set and supports their signature.
 */
package com.sylara.umoney.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

public class CircleView extends View {

    static HotRunRedirect hotRunRedirect;
    private int backgroundColor;
    /**
     * Becomes true once setBackground has received a ColorDrawable.
     */
    private boolean backgroundColorSet;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The fields have no initializers, so a colour background from XML that the View
        // constructor already passed through the overridden setBackground keeps its flag and
        // colour here; red is only the fallback.
        if (!backgroundColorSet) {
            backgroundColor = Color.RED;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onMeasure:(II)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onMeasure:(II)V", new Object[]{this, widthMeasureSpec, heightMeasureSpec}, hotRunRedirect);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onLayout:(ZIIII)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onLayout:(ZIIII)V", new Object[]{this, changed, left, top, right, bottom}, hotRunRedirect);
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onDraw:(Landroid/graphics/Canvas;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onDraw:(Landroid/graphics/Canvas;)V", new Object[]{this, canvas}, hotRunRedirect);
            return;
        }
        // The circle is drawn before super.onDraw, so anything the base class paints appears on
        // top of it.
        canvas.save();
        drawBackgroundCircle(canvas);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public void setBackground(Drawable background) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setBackground:(Landroid/graphics/drawable/Drawable;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setBackground:(Landroid/graphics/drawable/Drawable;)V", new Object[]{this, background}, hotRunRedirect);
            return;
        }
        // Other drawable types are dropped and leave the stored colour as it was.
        if (background instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) background).getColor();
            backgroundColorSet = true;
        }
        // 背景由自身绘制成圆形，不显示原背景
        super.setBackground(null);
        invalidate();
    }

    private void drawBackgroundCircle(Canvas canvas) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Landroid/graphics/Canvas;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/graphics/Canvas;)V", new Object[]{this, canvas}, hotRunRedirect);
            return;
        }
        // Example: a measured width of 80 fills a circle of radius 40 centred at (40, 40); height
        // is not considered, so a taller view is left unpainted below the circle.
        int r = getMeasuredWidth() / 2;
        Paint paint = new Paint();
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        canvas.drawCircle(r, r, r, paint);
    }
}
