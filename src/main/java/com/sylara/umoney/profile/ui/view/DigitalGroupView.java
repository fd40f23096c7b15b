/*
 * Shows a non-negative integer as a fixed-width horizontal row of DigitalView children, one per
 * figure, with a pixel gap before every child but the first. rebuildChildren creates figureCount
 * children and resets the digits array to match. setDigits takes the absolute value, splitDigits
 * right-aligns its decimal digits into that array, and applyDigits hands each digit to the child
 * at the same index, either directly or as a scroll animation. The colour, size and typeface
 * setters store the value and forward it to the existing children. Each method other than the
 * constructors and getAnimationOffset first checks the static hotRunRedirect, and when
 * HotRunProxy.isSupport accepts the method key it calls accessDispatch and skips its own body.
 */
package com.sylara.umoney.profile.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import unnamed.TypefaceHolder;
import unnamed.ViewUtils;

public class DigitalGroupView extends LinearLayout {

    private static final int defaultFigureCount = 1;
    private static final int defaultColor = Color.BLACK;
    private static final int defaultTextSize = 16;
    private static final int defaultInterval = 2;

    /**
     * Shared by all instances; while it is null, every guarded method runs its own body.
     */
    static HotRunRedirect hotRunRedirect;

    private int figureCount = defaultFigureCount;
    private int textColor = defaultColor;
    private int textSize = defaultTextSize;
    /**
     * Held in px once init has run; the default of 2 is treated as dip and converted there.
     */
    private int interval = defaultInterval;  // 相邻数字之间的间隔
    private Typeface typeface = TypefaceHolder.typeface;

    private int value = 0;
    /**
     * After rebuildChildren or splitDigits its length equals figureCount, so index i always
     * matches child i.
     */
    private int[] digits;  // 存放每一位数字, 个位在最后

    public DigitalGroupView(Context context) {
        super(context);
        init(context, null);
    }

    public DigitalGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Converts the default gap to px first so the attribute read below can fall back to it.
     * Attribute indices 0 to 3 are positions in R.styleable.DigitalGroupView. Children are built
     * last so they get the final count, colour, size and gap.
     */
    private void init(Context context, AttributeSet attrs) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("a:(Landroid/content/Context;Landroid/util/AttributeSet;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Landroid/content/Context;Landroid/util/AttributeSet;)V",
                    new Object[]{this, context, attrs}, hotRunRedirect);
            return;
        }
        setOrientation(LinearLayout.HORIZONTAL);
        interval = dipToPx(defaultInterval);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DigitalGroupView);
            figureCount = a.getInteger(1, defaultFigureCount);
            textColor = a.getColor(0, defaultColor);
            textSize = a.getDimensionPixelSize(3, defaultTextSize);
            interval = a.getDimensionPixelOffset(2, interval);
        }
        rebuildChildren();
    }

    public void setFigureCount(int figureCount) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setFigureCount:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setFigureCount:(I)V", new Object[]{this, figureCount}, hotRunRedirect);
            return;
        }
        // Counts below 1 are ignored, so the view keeps at least one child; a valid count replaces
        // all children, which resets the shown digits to zero.
        if (figureCount < 1) {
            return;
        }
        this.figureCount = figureCount;
        rebuildChildren();
        requestLayout();
        invalidate();
    }

    public void setInterval(int interval) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setInterval:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setInterval:(I)V", new Object[]{this, interval}, hotRunRedirect);
            return;
        }
        if (interval < 0) {
            return;
        }
        // The stored interval is in px, and the loop below and rebuildChildren use it as is.
        this.interval = dipToPx(interval);

        // Each child gets fresh layout params rather than edited ones, so every gap takes the new
        // value and the first child keeps no left margin.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            DigitalView child = (DigitalView) getChildAt(i);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                layoutParams.leftMargin = this.interval;
            }
            child.setLayoutParams(layoutParams);
        }
        requestLayout();
    }

    public void setColor(int color) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setColor:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setColor:(I)V", new Object[]{this, color}, hotRunRedirect);
            return;
        }
        // Only existing children are updated here; rebuildChildren applies the stored colour to
        // children it creates later.
        this.textColor = color;
        DigitalView[] children = getChildren();
        for (DigitalView child : children) {
            child.setTextColor(this.textColor);
        }
        invalidate();
    }

    public void setTextSize(int size) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setTextSize:(I)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setTextSize:(I)V", new Object[]{this, size}, hotRunRedirect);
            return;
        }
        // Forwarded unchanged to each DigitalView, which sets it on its Paint as px and recomputes
        // its digit cell.
        this.textSize = size;
        DigitalView[] children = getChildren();
        for (DigitalView child : children) {
            child.setTextSize(this.textSize);
        }
        invalidate();
    }

    public void setTypeface(Typeface typeFace) {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("setTypeface:(Landroid/graphics/Typeface;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setTypeface:(Landroid/graphics/Typeface;)V", new Object[]{this, typeFace},
                    hotRunRedirect);
            return;
        }
        // DigitalView ignores a null typeface; otherwise each child cancels any running scroll and
        // snaps to its current digit.
        this.typeface = typeFace;
        DigitalView[] children = getChildren();
        for (DigitalView child : children) {
            child.setTypeFace(this.typeface);
        }
        invalidate();
    }

    /**
     * Converts through DisplayUtils.dip2px with this view's context, so the default gap of 2 dip
     * is about 6 px at density 3.0.
     */
    private int dipToPx(int dip) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(I)I", hotRunRedirect)) {
            return ((Number) HotRunProxy.accessDispatch("a:(I)I", new Object[]{this, dip}, hotRunRedirect))
                    .intValue();
        }
        return DisplayUtils.dip2px(getContext(), dip);
    }

    public void setDigits(int value, boolean withAnim) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("setDigits:(IZ)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("setDigits:(IZ)V", new Object[]{this, value, withAnim}, hotRunRedirect);
            return;
        }
        // Only the magnitude is shown: -405 and 405 display the same digits.
        this.value = Math.abs(value);
        splitDigits();
        applyDigits(withAnim);
    }

    private void applyDigits(boolean withAnim) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:(Z)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:(Z)V", new Object[]{this, withAnim}, hotRunRedirect);
            return;
        }
        // digits and the child list both take their length from figureCount, so index i addresses
        // the matching child.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            DigitalView child = (DigitalView) getChildAt(i);
            if (withAnim) {
                // With animation, each of the last three figures starts a few digits below its
                // target. For example, three children with digits {4,0,7} get offsets 2, 4 and 6,
                // giving starts 2, -4 and 1. DigitalView clamps -4 to 0, so that figure does not
                // move.
                int offset = getAnimationOffset(i, count);
                int destDigit = digits[i];
                int startDigit = destDigit - offset;
                if (destDigit < 0) {
                    startDigit += 9;
                }
                child.setDigitWithAnim(digits[i], startDigit);
            } else {
                child.setDigit(digits[i]);
            }
        }
    }

    /**
     * Right-aligns the decimal digits of value in a new array of figureCount entries. Unused
     * leading slots stay 0, and digits beyond the width are dropped from the high end. For
     * example, 42 with 4 figures gives {0,0,4,2}, and 12345 with 3 figures gives {3,4,5}.
     */
    private void splitDigits() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("a:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("a:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // 转为数组
        String valueStr = String.valueOf(value);
        int[] digits = new int[figureCount];
        int loop = valueStr.length() < digits.length ? valueStr.length() : digits.length;
        // i walks the array from its last slot and j walks the string from its last character,
        // stopping after loop characters.
        for (int i = digits.length - 1, j = valueStr.length() - 1; j >= valueStr.length() - loop; j--, i--) {
            digits[i] = Integer.parseInt(valueStr.substring(j, j + 1));
        }
        this.digits = digits;
    }

    private void rebuildChildren() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("b:()V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("b:()V", new Object[]{this}, hotRunRedirect);
            return;
        }
        // Resets the shown digits to zero for the new count and keeps digits.length equal to the
        // child count that applyDigits relies on.
        this.digits = new int[figureCount];
        removeAllViews();
        for (int i = 0; i < figureCount; i++) {
            DigitalView child = new DigitalView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The gap goes before each child except the first, so n children give n-1 gaps.
            if (i > 0) {
                layoutParams.leftMargin = interval;
            }
            child.setLayoutParams(layoutParams);
            child.setTextColor(textColor);
            child.setTextSize(textSize);
            addView(child);
        }
    }

    /**
     * The cast holds because rebuildChildren removes all views before adding only DigitalView
     * children.
     */
    private DigitalView[] getChildren() {
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("getChildren:()[Lcom/sylara/umoney/profile/ui/view/DigitalView;",
                hotRunRedirect)) {
            return (DigitalView[]) HotRunProxy.accessDispatch(
                    "getChildren:()[Lcom/sylara/umoney/profile/ui/view/DigitalView;",
                    new Object[]{this}, hotRunRedirect);
        }
        DigitalView[] children = new DigitalView[getChildCount()];
        for (int i = 0; i < children.length; i++) {
            children[i] = (DigitalView) getChildAt(i);
        }
        return children;
    }

    /**
     * Returns 6, 4 and 2 for the last, second-last and third-last index and 0 for all others, so
     * higher figures start at their target. For example, with five children indices 4, 3 and 2 get
     * 6, 4 and 2, while indices 0 and 1 get 0.
     */
    private int getAnimationOffset(int digitIndex, int childCount) {
        int offset = 0;
        if (digitIndex == childCount - 1) {
            offset = 6;
        } else if (digitIndex == childCount - 2) {
            offset = 4;
        } else if (digitIndex == childCount - 3) {
            offset = 2;
        }
        return offset;
    }
}
