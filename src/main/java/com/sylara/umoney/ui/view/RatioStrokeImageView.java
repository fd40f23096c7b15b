/*
 * Ratio image view that draws a thin outline over its image, one pixel inside the canvas clip.
 * Each constructor creates the rectangle and paint and sets the stroke color before calling init,
 * because init configures that paint.
 */
package com.sylara.umoney.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import android.support.annotation.ColorInt;

public class RatioStrokeImageView extends RatioImageView {
    static HotRunRedirect hotRunRedirect;
    Paint strokePaint;
    @ColorInt
    int strokeColor;
    private Rect strokeRect;

    public RatioStrokeImageView(Context context) {
        super(context);
        this.strokeRect = new Rect();
        this.strokePaint = new Paint();
        // The same color string is parsed in all three constructors.
        this.strokeColor = Color.parseColor("#12000000");
        init(context);
    }

    public RatioStrokeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.strokeRect = new Rect();
        this.strokePaint = new Paint();
        this.strokeColor = Color.parseColor("#12000000");
        init(context);
    }

    public RatioStrokeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.strokeRect = new Rect();
        this.strokePaint = new Paint();
        this.strokeColor = Color.parseColor("#12000000");
        init(context);
    }

    public void init(Context context) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("init:(Landroid/content/Context;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("init:(Landroid/content/Context;)V", new Object[]{this, context}, hotRunRedirect);
            return;
        }
        this.strokePaint.setColor(this.strokeColor);
        // With STROKE style and Paint's default stroke width of 0, the outline is drawn as a
        // hairline.
        this.strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("onDraw:(Landroid/graphics/Canvas;)V", hotRunRedirect)) {
            super.onDraw(canvas);
            // The rectangle is refilled from the current clip on every draw, so it follows size
            // changes without a layout hook.
            canvas.getClipBounds(this.strokeRect);
            Rect rect = this.strokeRect;
            // Each side moves one pixel inward so that the edge lines are not cut off by the clip.
            // Example: 0,0,100,100 becomes 1,1,99,99.
            rect.top++;
            rect = this.strokeRect;
            rect.left++;
            rect = this.strokeRect;
            rect.bottom--;
            rect = this.strokeRect;
            rect.right--;
            // The outline is drawn after super.onDraw, so it sits on top of the image.
            canvas.drawRect(this.strokeRect, this.strokePaint);
            return;
        }
        HotRunProxy.accessDispatch("onDraw:(Landroid/graphics/Canvas;)V", new Object[]{this, canvas}, hotRunRedirect);
    }
}
