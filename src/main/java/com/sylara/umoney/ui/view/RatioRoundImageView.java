/*
 * Ratio image view whose drawing is clipped to a rounded rectangle the size of the view. init
 * creates the path and bounds and sets the corner radius. Each onLayout resizes the bounds to the
 * measured size and rebuilds the path. onDraw clips the canvas to that path before the image is
 * drawn, so the path must be built during layout before it is used.
 */
package com.sylara.umoney.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.baidu.apollon.utils.DisplayUtils;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.LogUtil;

public class RatioRoundImageView extends RatioImageView {
    static HotRunRedirect hotRunRedirect;
    private RectF bounds;
    private Path clipPath;
    /**
     * The 6.0f initial value is replaced by init with 2 dp converted to pixels.
     */
    private float cornerRadius = 6.0f;

    public RatioRoundImageView(Context context) {
        super(context);
        init(context);
    }

    public RatioRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RatioRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * This overload runs after the superclass constructor's own init(Context, AttributeSet), so
     * the ratio attributes are already read.
     */
    public void init(Context context) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("init:(Landroid/content/Context;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("init:(Landroid/content/Context;)V", new Object[]{this, context}, hotRunRedirect);
            return;
        }
        this.clipPath = new Path();
        this.bounds = new RectF();
        this.cornerRadius = (float) DisplayUtils.dip2px(context, 2.0f);
    }

    private void updateClipPath() {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            // Reset is needed because layout can run many times; without it each pass would add
            // another rectangle to the path.
            this.clipPath.reset();
            this.clipPath.addRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
        } else {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("onLayout:(ZIIII)V", hotRunRedirect)) {
            super.onLayout(changed, left, top, right, bottom);
            // The bounds are in local coordinates starting at 0,0, matching the canvas onDraw
            // receives.
            this.bounds.set(0.0f, 0.0f, (float) getMeasuredWidth(), (float) getMeasuredHeight());
            updateClipPath();
            return;
        }
        HotRunProxy.accessDispatch("onLayout:(ZIIII)V", new Object[]{this, new Boolean(changed), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, hotRunRedirect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("onDraw:(Landroid/graphics/Canvas;)V", hotRunRedirect)) {
            try {
                if (this.cornerRadius > 0.0f) {
                    canvas.clipPath(this.clipPath);
                }
            } catch (Exception e) {
                LogUtil.log("don't support clipPath");
            }
            // The image is drawn after clipping so that the corners are cut off.
            super.onDraw(canvas);
            return;
        }
        HotRunProxy.accessDispatch("onDraw:(Landroid/graphics/Canvas;)V", new Object[]{this, canvas}, hotRunRedirect);
    }
}
