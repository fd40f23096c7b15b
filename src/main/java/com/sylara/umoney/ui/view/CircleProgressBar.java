/*
 * Draws a ring as a grey background circle with a coloured arc over it that starts at the top and
 * sweeps clockwise in proportion to currentProgress over maxProgress. setProgress clamps the value
 * and records it as the target. It then either shows the value at once or runs a ValueAnimator
 * from 0 whose frames pass through setProgressInternal, which updates currentProgress and posts a
 * redraw. On detach, a running animation is cancelled and the target is applied directly. Each
 * overridden or public method first hands the call to hotRunRedirect when that is set and reports
 * support for the method's signature, skipping its own body.
 */
package com.sylara.umoney.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import android.support.annotation.Nullable;

/**
 * 圆环进度条，可选进度动画
 */
public class CircleProgressBar extends View {

    /**
     * Shared by all instances; while it is null, every method runs its own body.
     */
    static HotRunRedirect hotRunRedirect;

    /**
     * Built from the width on the first draw and reused by every later draw.
     */
    private RectF arcRect;
    private Paint paint;
    private int progressColor;  //进度条颜色
    private int backgroundColor;  //进度条背景颜色
    private float strokeWidth;  //圆环宽度

    private int maxProgress;  //最大值
    private int currentProgress;  //当前progress
    /**
     * Last value accepted by setProgress; onDetachedFromWindow reapplies it, so the ring ends at
     * this value even if an animation was cut short.
     */
    private int targetProgress;  //目标progress
    /**
     * 默认false
     */
    private boolean animation;  //是否有动画
    public ValueAnimator mValueAnimator;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        // Styleable entries are read by index, and each missing entry falls back to the default
        // given here, such as a 1dp stroke and progress 60 of 100.
        progressColor = typedArray.getColor(2, Color.parseColor("#D8B267"));
        strokeWidth = typedArray.getFloat(6, DisplayUtils.dip2px(context, 1.0F));
        maxProgress = typedArray.getInteger(3, 100);
        currentProgress = typedArray.getInteger(4, 60);
        animation = typedArray.getBoolean(0, false);
        backgroundColor = Color.parseColor("#E5E5E5");
        targetProgress = currentProgress;
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onDraw:(Landroid/graphics/Canvas;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onDraw:(Landroid/graphics/Canvas;)V", new Object[]{this, canvas}, hotRunRedirect);
            return;
        }
        super.onDraw(canvas);
        //绘制背景圆环
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        // Centre and radius all come from the width, so the ring is placed as if the view were
        // square; the radius keeps strokeWidth of room inside the edge.
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2 - strokeWidth, paint);
        int r = getWidth() / 2;
        int arcRadius = (int) (r - strokeWidth);
        if (arcRect == null) {
            // Example: width 200 and stroke 3 give r 100, arcRadius 97 and a rect from (3,3) to
            // (197,197), matching the background circle.
            arcRect = new RectF(r - arcRadius, r - arcRadius, r + arcRadius, r + arcRadius);
        }
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        // Integer math: progress 60 of 100 gives 60*360/100 = 216 degrees, measured clockwise from
        // -90 (the top).
        canvas.drawArc(arcRect, -90, currentProgress * 360 / maxProgress, false, paint);
    }

    /**
     * 设置圆环进度
     */
    public void setProgressInternal(int progress) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setProgressInternal:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setProgressInternal:(I)V", new Object[]{this, progress}, hotRunRedirect);
            return;
        }
        // Zero and negative values leave currentProgress unchanged, though a redraw is still
        // posted; values above maxProgress are clamped.
        if (progress > 0) {
            if (progress > maxProgress) progress = maxProgress;
            currentProgress = progress;
        }
        postInvalidate();
    }

    /**
     * 设置圆环进度
     */
    public void setProgress(int progress) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setProgress:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setProgress:(I)V", new Object[]{this, progress}, hotRunRedirect);
            return;
        }
        // Unlike setProgressInternal, this accepts zero, so the ring can be emptied; negative
        // values are ignored entirely.
        if (progress >= 0) {
            if (progress > maxProgress) progress = maxProgress;
            targetProgress = progress;
            //如果ValueAnimator正在工作
            if (mValueAnimator != null) {
                // Listeners are removed before cancelling so the old animator sends no more
                // callbacks into this view.
                mValueAnimator.removeAllUpdateListeners();
                mValueAnimator.removeAllListeners();
                mValueAnimator.cancel();
            }
            if (animation) {
                // The animation always restarts from 0, not from the value currently shown.
                currentProgress = 0;
                mValueAnimator = new ValueAnimator();
                mValueAnimator.setIntValues(0, progress);
                // Duration is 5 ms per unit of target, so 60 takes 300 ms.
                mValueAnimator.setDuration(progress * 5);
                //设置动画变换的监听
                mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    static HotRunRedirect hotRunRedirect;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        if (hotRunRedirect != null && HotRunProxy.isSupport("onAnimationUpdate:(Landroid/animation/ValueAnimator;)V", hotRunRedirect)) {
                            HotRunProxy.accessDispatch("onAnimationUpdate:(Landroid/animation/ValueAnimator;)V", new Object[]{this, animator}, hotRunRedirect);
                            return;
                        }
                        // Each animated integer is clamped and redrawn by setProgressInternal; a
                        // frame value of 0 changes nothing there.
                        setProgressInternal((Integer) animator.getAnimatedValue());
                    }
                });
                mValueAnimator.start();
            } else {
                currentProgress = progress;
                postInvalidate();
            }
        }
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onDetachedFromWindow:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onDetachedFromWindow:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        super.onDetachedFromWindow();
        // Runs whenever an animator was ever created, including one that has already finished.
        if (mValueAnimator != null) {
            mValueAnimator.removeAllUpdateListeners();
            mValueAnimator.removeAllListeners();
            mValueAnimator.cancel();
            // With animation off, the following setProgress applies targetProgress directly; the
            // flag stays off for later calls until setAnimation(true).
            setAnimation(false);
            setProgress(targetProgress);
        }
    }
}
