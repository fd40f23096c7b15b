/*
 * Draws a stroked full circle with an arc over it, and a linear ValueAnimator drives the arc's
 * sweep so it grows around the ring from a start angle. setBounds derives the circle and arc
 * rectangles, each inset by its stroke width, and onDraw paints both from those rectangles and
 * currentSweepAngle. start builds a fresh animator each time. Its update listener pushes every
 * animated angle through setCurrentSweepAngle and reports a percentage to an optional
 * ProgressListener. The two paints are created lazily on first draw from the constructor's widths
 * and colours, and most methods first offer the call to a static HotRunRedirect, returning early
 * if it takes it.
 */
package com.sylara.umoney.ui.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

public class CircularAnimatedImageView extends ImageView implements Animatable {
    static HotRunRedirect hotRunRedirect;
    /**
     * Canvas arc angles are in degrees clockwise from the 3 o'clock direction, so -90 puts the
     * arc's start at the top of the circle.
     */
    public static final int SWIPE_INIT_ANGLE = -90;


    /**
     * Static and shared by every instance: setAnimDuration on any view changes the duration, in
     * milliseconds, of animators created afterwards by all of them.
     */
    private static int animDuration = 3000;
    private static final Interpolator interpolator = new LinearInterpolator();

    /**
     * Both rectangles are filled in by updateRects from bounds, and they stay all zero until
     * setBounds is first called.
     */
    private final RectF circleRect = new RectF();
    private final RectF arcRect = new RectF();





    private Paint circlePaint = null;
    private Paint sweepPaint = null;


    /**
     * Sweep in degrees, passed straight to drawArc; the animator moves it over 0..360, or over
     * 0..-360 when reverse is set.
     */
    private float currentSweepAngle = 0;

    private float initAngle = SWIPE_INIT_ANGLE;


    private float circleStrokeWidth = 0;
    private float sweepStrokeWidth = 0;


    private int circleColor;
    private int sweepColor;
    private Rect bounds = null;


    private ValueAnimator animator;
    /**
     * Read only inside createAnimator, so a change made through setSweep takes effect on the next
     * start and not on an animation already running.
     */
    private boolean reverse = false;

    public CircularAnimatedImageView(Context context) {
        super(context);
    }

    /**
     * The two widths serve both as paint stroke widths and as the insets in updateRects, and
     * circleRingColor becomes the sweep colour; the widths reach the paints only when those are
     * first created.
     */
    public CircularAnimatedImageView(Context context, float circleWidth,float sweepWidth,
                                     int circleColor,
                                     int circleRingColor,
                                     boolean reverse) {
        this(context);
        this.circleStrokeWidth = circleWidth;
        this.sweepStrokeWidth = sweepWidth;
        this.circleColor = circleColor;
        this.sweepColor = circleRingColor;
        this.reverse = reverse;

    }

    public void setCurrentSweepAngle(float currentSweepAngle) {
        // When a redirect is installed and reports support for this method's signature, the call
        // goes to it with this view and the boxed argument, and the local body is skipped; the
        // same guard opens most methods below.
        if (hotRunRedirect != null && HotRunProxy.isSupport("setCurrentSweepAngle:(F)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setCurrentSweepAngle:(F)V", new Object[]{this, new Float(currentSweepAngle)}, hotRunRedirect);
            return;
        }
        this.currentSweepAngle = currentSweepAngle;
        // Only schedules a redraw; onDraw reads the new angle on the next frame.
        invalidate();
    }

    public void setBounds(Rect bounds) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setBounds:(Landroid/graphics/Rect;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setBounds:(Landroid/graphics/Rect;)V", new Object[]{this, bounds}, hotRunRedirect);
            return;
        }
        // bounds must not be null because updateRects reads its edges, and the rectangles are
        // rebuilt before invalidate so the next onDraw sees them.
        this.bounds = bounds;
        updateRects();
        invalidate();
    }

    public float getCurrentSweepAngle() {
        return currentSweepAngle;
    }

    public void setInitAngle(float initAngle) {
        this.initAngle = initAngle;
    }

    /**
     * Receives the sweep as a percentage of a full turn on every animation frame; the field
     * declared here is implicitly static and final, so it is always null.
     */
    public interface ProgressListener{
        HotRunRedirect hotRunRedirect = null;
        void onProgress(float progress);
    }

    private ProgressListener progressListener;
    public void setProgressChangedListener(ProgressListener listener){
        this.progressListener = listener;
    }

    /**
     * Example: bounds (0,0,100,100) with circleStrokeWidth 4 gives circleRect (4,4,96,96), and
     * sweepStrokeWidth 6 gives arcRect (6,6,94,94).
     */
    private void updateRects() {
        circleRect.left = bounds.left + circleStrokeWidth;
        circleRect.right = bounds.right - circleStrokeWidth;
        circleRect.top = bounds.top + circleStrokeWidth;
        circleRect.bottom = bounds.bottom - circleStrokeWidth;

        arcRect.left = bounds.left + sweepStrokeWidth;
        arcRect.right = bounds.right - sweepStrokeWidth;
        arcRect.top = bounds.top + sweepStrokeWidth;
        arcRect.bottom = bounds.bottom - sweepStrokeWidth;
    }

    private Paint getSweepPaint() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("getSweepPaint:()Landroid/graphics/Paint;", hotRunRedirect)) {
            return (Paint) HotRunProxy.accessDispatch("getSweepPaint:()Landroid/graphics/Paint;", new Object[]{this}, hotRunRedirect);
        }
        // Built once; later colour changes reach it through setSweep, but its stroke width stays
        // the one read here.
        if (sweepPaint == null) {

            sweepPaint = new Paint();
            sweepPaint.setAntiAlias(true);
            sweepPaint.setStyle(Paint.Style.STROKE);
            sweepPaint.setStrokeWidth(sweepStrokeWidth);
            sweepPaint.setColor(sweepColor);
        }

        return sweepPaint;
    }

    private Paint getPaint() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("getPaint:()Landroid/graphics/Paint;", hotRunRedirect)) {
            return (Paint) HotRunProxy.accessDispatch("getPaint:()Landroid/graphics/Paint;", new Object[]{this}, hotRunRedirect);
        }
        if (circlePaint == null) {

            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(circleStrokeWidth);
            circlePaint.setColor(circleColor);
        }

        return circlePaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onDraw:(Landroid/graphics/Canvas;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onDraw:(Landroid/graphics/Canvas;)V", new Object[]{this, canvas}, hotRunRedirect);
            return;
        }
        // Size and centre come from the rectangle's width alone, and the cast truncates:
        // circleRect 4..96 gives width 92, radius 46 and centre (50,50).
        int radius = (int) ((circleRect.right - circleRect.left) / 2f);
        canvas.drawCircle(circleRect.left + radius, circleRect.top + radius, radius, getPaint());
        // useCenter false draws only the curved stroke, starting at initAngle; with -90 and a
        // sweep of 90 it runs from the top to the 3 o'clock point.
        canvas.drawArc(arcRect, initAngle, currentSweepAngle, false, getSweepPaint());
        // Called last, so any drawable set on the ImageView is painted over the circle and arc.
        super.onDraw(canvas);
    }

    @SuppressLint("NewApi")
	private void createAnimator() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // The end value's sign follows reverse, and a new animator is made on every start, so the
        // current duration and reverse flag are picked up each time.
        if(reverse){
            animator = ValueAnimator.ofFloat(0, -360f);
        }else {
            animator = ValueAnimator.ofFloat(0, 360f);
        }

        animator.setInterpolator(interpolator);
        animator.setDuration(animDuration);
        animator.setRepeatMode(ValueAnimator.RESTART);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (hotRunRedirect != null && HotRunProxy.isSupport("onAnimationUpdate:(Landroid/animation/ValueAnimator;)V", hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onAnimationUpdate:(Landroid/animation/ValueAnimator;)V", new Object[]{this, animation}, hotRunRedirect);
                    return;
                }
                // ofFloat animators yield Float values, so the cast holds.
                float angle = (Float) animation.getAnimatedValue();
                CircularAnimatedImageView.this.setCurrentSweepAngle(angle);
                if(progressListener!=null){
                    // Example: angle 90 gives 25; in reverse mode angle -90 gives -25, so
                    // listeners see negative progress.
                    float ratio = angle * 100 / 360f;
                    progressListener.onProgress(ratio);
                }
            }
        });
    }

    @Override
    public void start() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("start:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("start:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        // Keeps a second start from replacing an animator that is still running.
        if (isRunning()) {
            return;
        }

        createAnimator();
        animator.start();

    }

    @Override
    @SuppressLint("NewApi")
	public void stop() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("stop:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("stop:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        if (!isRunning()) {
            return;

        }

        // cancel stops at the current value, so the arc stays at its last angle until reset or the
        // next start.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("isRunning:()Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("isRunning:()Z", new Object[]{this}, hotRunRedirect);
        }

        // False before the first start and after stop.
        return animator != null && animator.isRunning();
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    /**
     * 设置扫描颜色
     */
    public void setSweep(int color, boolean reverse){
        if (hotRunRedirect != null && HotRunProxy.isSupport("setSweep:(IZ)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setSweep:(IZ)V", new Object[]{this, new Integer(color), new Boolean(reverse)}, hotRunRedirect);
            return;
        }

        // No invalidate here, so the new colour shows on the next redraw.
        this.sweepColor = color;
        if(sweepPaint != null) {
            sweepPaint.setColor(color);
        }

        this.reverse = reverse;
    }

    /**
     * 设置环形部分颜色
     */
    public void setArc(int color){
        if (hotRunRedirect != null && HotRunProxy.isSupport("setArc:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setArc:(I)V", new Object[]{this, new Integer(color)}, hotRunRedirect);
            return;
        }

        if(circlePaint != null){
            circlePaint.setColor(color);
        }

        // Kept so a paint created later starts with this colour.
        this.circleColor = color;

        invalidate();
    }


    public void reset(){
        if (hotRunRedirect != null && HotRunProxy.isSupport("reset:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("reset:()V", new Object[]{this}, hotRunRedirect);
            return;
        }

        // Does not stop the animator; if it is running, the next frame overwrites the zero.
        setCurrentSweepAngle(0);

    }
}
