/*
 * Image view that, after normal measurement, recomputes one side from the other using an aspect
 * ratio. The aspect ratio and base mode come from XML attributes, read in init. Base mode 0 keeps
 * the measured width and derives the height; base mode 1 keeps the measured height and derives the
 * width. Any other mode leaves the measured size unchanged.
 */
package com.sylara.umoney.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.baidu.fsg.base.utils.LogUtil;
import com.sylara.umoney.R;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

public class RatioImageView extends AppCompatImageView {
    public static final int BASE_HEIGHT = 1;
    public static final int BASE_WIDTH = 0;
    static HotRunRedirect hotRunRedirect;
    /**
     * With no attributes, baseMode stays -1, so onMeasure takes neither the width branch nor the
     * height branch.
     */
    private float aspectRatio = -0.1f;
    private int baseMode = -1;

    public RatioImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("init:(Landroid/content/Context;Landroid/util/AttributeSet;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("init:(Landroid/content/Context;Landroid/util/AttributeSet;)V", new Object[]{this, context, attrs}, hotRunRedirect);
        } else if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
            // When the attributes are absent, both values read as -1, and an aspect ratio of -1
            // turns off resizing.
            this.aspectRatio = typedArray.getFloat(1, -1.0f);
            this.baseMode = typedArray.getInteger(0, -1);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hotRunRedirect == null || !HotRunProxy.isSupport("onMeasure:(II)V", hotRunRedirect)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Using adjustViewBounds together with this view throws; the check needs API 16, where
            // getAdjustViewBounds is available.
            if (Build.VERSION.SDK_INT >= 16 && getAdjustViewBounds()) {
                throw new RuntimeException("You have already use setAdjustViewBounds(boolean), reuse this component result in repeated calculation\uff01");
            } else if (this.aspectRatio != -1.0f) {
                int width;
                int height;
                if (this.baseMode == 0) {
                    width = getMeasuredWidth();
                    if (width == 0) {
                        LogUtil.errord("RatioImageView", "MeasuredWidth should not be 0!");
                    }
                    // Here the ratio is width over height. Example: a width of 300 and a ratio of
                    // 1.5 give a height of 200.
                    setMeasuredDimension(width, (int) (((float) width) / this.aspectRatio));
                } else if (this.baseMode == 1) {
                    height = getMeasuredHeight();
                    // A zero measured size is only logged, and the computed side then also comes
                    // out 0.
                    if (height == 0) {
                        LogUtil.errord("RatioImageView", "MeasuredWidth should not be 0!");
                    }
                    // Here the ratio is height over width. Example: a height of 200 and a ratio of
                    // 0.5 give a width of 400.
                    setMeasuredDimension((int) (((float) height) / this.aspectRatio), height);
                }
            }
        } else {
            HotRunProxy.accessDispatch("onMeasure:(II)V", new Object[]{this, new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, hotRunRedirect);
        }
    }
}
