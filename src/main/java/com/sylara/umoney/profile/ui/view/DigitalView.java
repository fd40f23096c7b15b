/*
 * Draws one decimal digit as a vertical strip of glyphs shifted up by scrollOffset so the current
 * digit's row lands in the view's cell. The Paint holds colour, size and typeface. computeMetrics
 * derives a cell width, height and baseline adjustment from the Paint, and onMeasure sizes the
 * view to one cell unless an exact larger size is given. setDigit jumps scrollOffset to digit
 * times digitHeight. setDigitWithAnim animates it with a ValueAnimator, going on into the second
 * run of rows when the target is below the start. The style setters cancel any running animation
 * and snap back to the stored digit. Each method other than the constructors checks the static
 * hotRunRedirect and defers to HotRunProxy when it accepts the method key.
 */
package com.sylara.umoney.profile.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.TypefaceHolder;
import unnamed.ViewUtils;

public class DigitalView extends View {

    private static final int defaultColor = Color.BLACK;
    private static final int defaultTextSize = 14;

    static HotRunRedirect hotRunRedirect;

    private Paint paint;

    private int textColor = defaultColor;
    private int textSize = defaultTextSize;
    private Typeface typeface = TypefaceHolder.typeface;
    /**
     * At most one animation is held; every setter and detach cancel it before changing state.
     */
    private ValueAnimator animator;

    /**
     * Pixel distance the strip is shifted up. Digit d rests at d * digitHeight, and an animation
     * may run as far as (d + 10) * digitHeight.
     */
    private int scrollOffset = 0;
    /**
     * Cell size, first taken from the font metrics and then replaced by the laid-out size in
     * onSizeChanged.
     */
    private int digitWidth = 0;
    private int digitHeight = 0;
    /**
     * Half the line height minus the descent and a 2dp lift; onDraw subtracts it from digitHeight
     * to place each glyph in its cell.
     */
    private float baseline = 0f;
    /**
     * Last target digit in 0..9, used to rebuild scrollOffset whenever an animation is cancelled.
     */
    private int digit = 0;

    public DigitalView(Context context) {
        super(context);
        init(context, null);
    }

    public DigitalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("a:(Landroid/content/Context;Landroid/util/AttributeSet;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/content/Context;Landroid/util/AttributeSet;)V",
                    new Object[]{this, context, attrs}, hotRunRedirect);
            return;
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (attrs != null) {
            // Attribute 0 is the colour and attribute 1 the text size in px; the TypedArray is
            // recycled after reading.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DigitalView);
            if (a != null) {
                textColor = a.getColor(0, defaultColor);
                textSize = a.getDimensionPixelSize(1, defaultTextSize);
                a.recycle();
            }
        }
        // Runs the setters so the Paint gets size, colour and typeface; setTextSize computes the
        // metrics before the other two rebuild scrollOffset from digitHeight.
        setTextSize(this.textSize);
        setTextColor(this.textColor);
        setTypeFace(typeface);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("onDraw:(Landroid/graphics/Canvas;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onDraw:(Landroid/graphics/Canvas;)V", new Object[]{this, canvas},
                    hotRunRedirect);
            return;
        }
        // Draws 20 rows, with row i at y = digitHeight * i + (digitHeight - baseline) -
        // scrollOffset, so the row at scrollOffset / digitHeight lands in the first cell. Rows 11
        // to 19 draw 1 to 9 again for scrolls that end at row dest + 10. For example, with
        // digitHeight 40 and scrollOffset 120, row 3 is drawn at y = 40 - baseline.
        for (int i = 0; i < 20; i++) {
            int digit = i;
            if (i > 10) {
                digit = i - 10;
            }
            // The glyph 1 is shifted right by a fifth of the cell width, e.g. 4 px in a 20 px
            // cell.
            if (digit == 1) {
                canvas.drawText(String.valueOf(digit), digitWidth / 5, digitHeight * i + (digitHeight - baseline) - scrollOffset, paint);
            } else {
                canvas.drawText(String.valueOf(digit), 0, digitHeight * i + (digitHeight - baseline) - scrollOffset, paint);
            }
        }
    }

    private void computeMetrics() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // digitWidth is the advance of "0" and digitHeight the full top-to-bottom line height,
        // both truncated to int.
        Paint.FontMetrics metrics = paint.getFontMetrics();
        digitWidth = (int) paint.measureText("0");
        digitHeight = (int) ((metrics.bottom - metrics.top));
        // baseline 上移 2dp
        float offsetDps = 2.0F;
        int offsetPx = DisplayUtils.dip2px(getContext(), offsetDps);
        baseline = (metrics.bottom - metrics.top) / 2 - metrics.descent - offsetPx;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onSizeChanged:(IIII)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onSizeChanged:(IIII)V",
                    new Object[]{this, w, h, oldw, oldh}, hotRunRedirect);
            return;
        }
        // Replaces the metric-based cell with the actual size, so row spacing and scroll steps
        // follow the laid-out height; an exact 60 px height makes each row 60 px.
        super.onSizeChanged(w, h, oldw, oldh);
        this.digitWidth = w;
        this.digitHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onMeasure:(II)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onMeasure:(II)V", new Object[]{this, widthMeasureSpec, heightMeasureSpec},
                    hotRunRedirect);
            return;
        }
        setMeasuredDimension(measureSize(widthMeasureSpec, true), measureSize(heightMeasureSpec, false));
    }

    private int measureSize(int measureSpec, boolean width) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(IZ)I", hotRunRedirect)) {
            return ((Number) HotRunProxy.accessDispatch("a:(IZ)I", new Object[]{this, measureSpec, width},
                    hotRunRedirect)).intValue();
        }
        int result;
        // The requested size is used only in EXACTLY mode and only when it is larger than one
        // cell. AT_MOST and UNSPECIFIED give the cell size. For example, with a 24 px cell,
        // EXACTLY 30 gives 30 and EXACTLY 20 gives 24.
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int defaultSize = width ? digitWidth : digitHeight;
        if (mode == MeasureSpec.EXACTLY && size > defaultSize) {
            result = size;
        } else {
            result = defaultSize;
        }
        return result;
    }

    public void setDigitWithAnim(int dest, int start) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setDigitWithAnim:(II)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setDigitWithAnim:(II)V", new Object[]{this, dest, start}, hotRunRedirect);
            return;
        }
        // Cancelling first means two animators never write scrollOffset at the same time.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Both ends are clamped to 0..9, so a start of -4 from DigitalGroupView becomes 0.
        if (dest < 0) {
            dest = 0;
        } else if (dest > 9) {
            dest = 9;
        }
        if (start < 0) {
            start = 0;
        } else if (start > 9) {
            start = 9;
        }
        int lastDigit;
        // Counting up scrolls from row start to row dest. Otherwise the target row is dest + 10,
        // so the strip keeps moving the same way through the repeated rows. For example, start 7,
        // dest 2 and digitHeight 40 animate 280 to 480, not back to 80.
        if (start <= dest) {
            scrollOffset = digitHeight * start;
            lastDigit = digitHeight * dest;
        } else {
            scrollOffset = digitHeight * start;
            lastDigit = digitHeight * (dest + 10);
        }
        // Set before the animation runs, so any later cancel-and-snap lands on the final digit.
        digit = dest;
        // Runs for 1000 ms with ease-in-ease-out; each frame stores the animated value in
        // scrollOffset and redraws.
        animator = ValueAnimator.ofInt(scrollOffset, lastDigit);
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            static HotRunRedirect hotRunRedirect;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (hotRunRedirect != null
                        && HotRunProxy.isSupport("onAnimationUpdate:(Landroid/animation/ValueAnimator;)V",
                        hotRunRedirect)) {
                    HotRunProxy.accessDispatch("onAnimationUpdate:(Landroid/animation/ValueAnimator;)V",
                            new Object[]{this, animation}, hotRunRedirect);
                    return;
                }
                scrollOffset = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setDigit(int digit) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setDigit:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setDigit:(I)V", new Object[]{this, digit}, hotRunRedirect);
            return;
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        if (digit < 0) {
            digit = 0;
        } else if (digit > 9) {
            digit = 9;
        }
        this.digit = digit;
        // Jumps straight to the clamped digit's row, e.g. 7 with digitHeight 40 gives offset 280.
        this.scrollOffset = this.digit * digitHeight;
        invalidate();
    }

    public void setTextColor(int color) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setTextColor:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setTextColor:(I)V", new Object[]{this, color}, hotRunRedirect);
            return;
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        this.textColor = color;
        paint.setColor(this.textColor);
        // Rebuilt from the stored digit, so a cancelled animation ends on its target instead of
        // mid-scroll.
        this.scrollOffset = this.digit * digitHeight;
        invalidate();
    }

    public void setTextSize(int size) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setTextSize:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setTextSize:(I)V", new Object[]{this, size}, hotRunRedirect);
            return;
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Negative sizes are rejected after any animation has been cancelled.
        if (size < 0) {
            return;
        }
        this.textSize = size;
        paint.setTextSize(this.textSize);
        // New metrics change digitHeight and the cell size, so the view is re-measured and
        // scrollOffset is rebuilt from the new height.
        computeMetrics();
        requestLayout();
        this.scrollOffset = this.digit * digitHeight;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onDetachedFromWindow:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onDetachedFromWindow:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        super.onDetachedFromWindow();
        // On detach a running animation is stopped and stripped of its listeners, and setDigit
        // snaps to the target so the view is correct if it is attached again.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            setDigit(this.digit);
        }
    }

    public void setTypeFace(Typeface typeFace) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("setTypeFace:(Landroid/graphics/Typeface;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setTypeFace:(Landroid/graphics/Typeface;)V", new Object[]{this, typeFace},
                    hotRunRedirect);
            return;
        }
        // Null leaves the current typeface and any running animation untouched.
        if (typeFace == null) {
            return;
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        this.scrollOffset = this.digit * digitHeight;
        this.typeface = typeFace;
        paint.setTypeface(typeFace);
        invalidate();
    }
}
