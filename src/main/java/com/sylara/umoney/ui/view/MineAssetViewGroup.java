/*
 * Lays out at most two children side by side in a grid-like strip and can paint the space after
 * the last child. onMeasure does all the positioning: it splits the inner width into mColumnCount
 * equal cells and clamps the first child to one cell. The second child starts just before the
 * first child's right edge, moved left by redDotPadding, and spans the rest of two cells. Each
 * computed left, top, width and height is stored in the child's LayoutParams, and onLayout only
 * reads them back, so measure must run before layout. When the static hotRunRedirect is set and
 * HotRunProxy.isSupport accepts a method's signature, that method hands its call to
 * HotRunProxy.accessDispatch instead of running its own body.
 */
package com.sylara.umoney.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

public class MineAssetViewGroup extends ViewGroup {
    static HotRunRedirect hotRunRedirect;
    public int mColumnCount;
    public int mHorizontalSpacing;
    public int mVerticalSpacing;
    /**
     * Fill color for the space after the last child in onDraw; while it is null nothing is
     * painted.
     */
    private Integer emptyCellColor;
    /**
     * Width given to the first child, capped at one cell width; the second child's position and
     * width are derived from it.
     */
    private int firstChildWidth;
    private Paint fillPaint;
    private RectF fillRect;
    private int maxChildCount;
    private int redDotPadding;
	
    public MineAssetViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyCellColor = null;
        // Cap on how many children onMeasure positions.
        maxChildCount = 2;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GridLayout);
            // Without these attributes the column count defaults to 2 and both spacings to 0. When
            // attrs is null, mColumnCount stays 0 until setColumnCount is called, and onMeasure
            // divides by it.
            mColumnCount = typedArray.getInt(3, 2);
            mHorizontalSpacing = typedArray.getDimensionPixelSize(4, 0);
            mVerticalSpacing = typedArray.getDimensionPixelSize(9, 0);
            typedArray.recycle();
        }
        redDotPadding = getResources().getDimensionPixelOffset(R.dimen.mine_item_reddot_padding_c);
        fillRect = new RectF();
        fillPaint = new Paint();
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("onMeasure:(II)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("onMeasure:(II)V", new Object[]{this, new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, hotRunRedirect);
            return;
        }
        assert MeasureSpec.getMode(widthMeasureSpec) != 0;
        // The height is made UNSPECIFIED with the same size, so children measure to their natural
        // height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), 0);
        int childWidthSpace = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()) - getPaddingRight();
        int childCount = getChildCount();
        // Children past the second are neither measured nor given positions here.
        if (childCount > 2) {
            childCount = maxChildCount;
        }
        int hiddenChildCount = 0;
        // Example: 700 px inner width, 20 px spacing and 2 columns give (700 - 20) / 2 = 340 px
        // per cell.
        int cellWidth = (childWidthSpace - (mHorizontalSpacing * (mColumnCount - 1))) / mColumnCount;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int childHeight = 0;
        int maxHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != 8) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                childHeight = child.getMeasuredHeight();
                int childWidth = child.getMeasuredWidth();
                // The child is measured again, capped AT_MOST at its own natural width and with
                // its height fixed EXACTLY, so that its measured size matches what is stored
                // below.
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, Integer.MIN_VALUE), MeasureSpec.makeMeasureSpec(childHeight, 1073741824));
                if (i == 0) {
                    firstChildWidth = childWidth;
                    // Example: a first child measuring 400 px with 340 px cells is cut to 340 px.
                    if (firstChildWidth > cellWidth) {
                        firstChildWidth = cellWidth;
                    }
                }
                // GONE children are skipped in the count, so the visible children fill cells
                // without gaps.
                int realIndex = i - hiddenChildCount;
                // A remainder of zero starts a new row: left returns to the padding, and top moves
                // down by the previous row's tallest child plus the vertical spacing.
                if (realIndex % mColumnCount == 0) {
                    left = getPaddingLeft();
                    if (realIndex != 0) {
                        top += maxHeight + mVerticalSpacing;
                    }
                    maxHeight = childHeight;
                } else {
                    left += mHorizontalSpacing + cellWidth;
                    maxHeight = Math.max(maxHeight, childHeight);
                }
                LayoutParams params;
                if (child.getLayoutParams() != null && (child.getLayoutParams() instanceof LayoutParams)) {
                    params = (LayoutParams) child.getLayoutParams();
                } else {
                    params = new LayoutParams(0, 0);
                }
                // Example: with 340 px cells, a 300 px first child and a 10 px redDotPadding, the
                // second child starts at 290 and is 680 - 300 = 380 px wide. This left ignores the
                // running left and the left padding.
                if (i == 0) {
                    params.left = left;
                    params.top = top;
                    params.width = firstChildWidth;
                    params.height = childHeight;
                } else {
                    params.left = firstChildWidth - redDotPadding;
                    params.top = top;
                    params.width = (cellWidth * 2) - firstChildWidth;
                    params.height = childHeight;
                }
                // The positions travel to onLayout through these params.
                child.setLayoutParams(params);
            } else {
                hiddenChildCount++;
            }
        }
        // The height uses the tallest visible child's height in the final row.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (top + maxHeight) + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("onLayout:(ZIIII)V", hotRunRedirect)) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != 8) {
                    // The cast assumes onMeasure has already given each visible child this class's
                    // LayoutParams.
                    LayoutParams params = (LayoutParams) child.getLayoutParams();
                    child.layout(params.left, params.top, params.left + params.width, params.top + params.height);
                }
            }
            return;
        }
        HotRunProxy.accessDispatch("onLayout:(ZIIII)V", new Object[]{this, new Boolean(changed), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, hotRunRedirect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("onDraw:(Landroid/graphics/Canvas;)V", hotRunRedirect)) {
            super.onDraw(canvas);
            // The rectangle runs from one spacing past the last child's right edge to the view's
            // right and bottom, taken from getLeft and getTop in the parent's coordinates.
            if (getChildCount() % mColumnCount != 0 && emptyCellColor != null) {
                View child = getChildAt(getChildCount() - 1);
                fillRect.set((float) ((child.getLeft() + child.getWidth()) + mHorizontalSpacing), (float) child.getTop(), (float) (getLeft() + getWidth()), (float) (getTop() + getHeight()));
                fillPaint.setColor(emptyCellColor.intValue());
                canvas.drawRect(fillRect, fillPaint);
                return;
            }
            return;
        }
        HotRunProxy.accessDispatch("onDraw:(Landroid/graphics/Canvas;)V", new Object[]{this, canvas}, hotRunRedirect);
    }

    public void setColumnCount(int columnCount) {
        // Setters only store the value; it takes effect at the next measure pass.
        mColumnCount = columnCount;
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        mVerticalSpacing = verticalSpacing;
    }

    /**
     * Holds the absolute child position that onMeasure computes and onLayout applies.
     */
    public static class LayoutParams extends android.view.ViewGroup.LayoutParams {
        static HotRunRedirect hotRunRedirect;
        public int left;
        public int top;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }
}
