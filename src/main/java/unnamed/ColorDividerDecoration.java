/*
 * Draws a divider line above every RecyclerView item except the one at adapter position 0,
 * optionally inset 20dp on both sides. getItemOffsets reserves one pixel above each such item and
 * sets topOffset, which onDraw reads to place the line in that gap.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.apollon.utils.DisplayUtils;

/**
 * 分隔线修饰器, 支持缩进
 */
public class ColorDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();
    private boolean indented;
    private float topOffset;

    public ColorDividerDecoration(int color, boolean indented) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        this.indented = indented;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i ++) {
            View childView = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(childView);
            if (position != 0) {
                // The line runs from topOffset above the child's top at its left end to the
                // child's top at its right end; topOffset stays 0 until getItemOffsets has run for
                // a non-first item.
                float sy = childView.getTop() -topOffset;
                // The same inset is taken off the right end through parent.getWidth() - sx, so the
                // line is centered.
                float sx = indented ? DisplayUtils.dip2px(parent.getContext(), 20) : 0;
                float ey = childView.getTop();
                c.drawLine(sx, sy, parent.getWidth() - sx, ey, paint);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position != 0) {
            outRect.top = 1;
            topOffset = 1f;
        }
    }
}
