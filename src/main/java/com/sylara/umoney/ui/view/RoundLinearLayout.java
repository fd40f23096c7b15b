package com.sylara.umoney.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose content is clipped to rounded corners (radii in px, the Path order: top-left x/y,
 * top-right, bottom-right, bottom-left).
 */
public class RoundLinearLayout extends LinearLayout {
    public static final float[] RECT_RADII = {0, 0, 0, 0, 0, 0, 0, 0};
    public static final float[] HALF_RADII = {12, 12, 12, 12, 0, 0, 0, 0};

    private final Path path = new Path();
    private float[] radii = RECT_RADII;

    public RoundLinearLayout(Context context) {
        super(context);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoundPath(float[] radii) {
        this.radii = radii;
        invalidate();
    }

    /** The same radius, in dp, on every corner. */
    public void setRoundLayoutRadius(float radiusDp) {
        float px = radiusDp * getResources().getDisplayMetrics().density;
        setRoundPath(new float[]{px, px, px, px, px, px, px, px});
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
