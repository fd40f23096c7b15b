// Stand-in for the fsg OCR SDK (outside code): screen root that darkens everything outside the focus frame.
package com.baidu.fsg.ocr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MistView extends FrameLayout {
    private final Rect focusFrame = new Rect();
    private final Paint paint = new Paint();

    public MistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Rect getFocusFrame() {
        return focusFrame;
    }

    public void setMistColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, focusFrame.top, paint);
        canvas.drawRect(0, focusFrame.bottom, w, h, paint);
        canvas.drawRect(0, focusFrame.top, focusFrame.left, focusFrame.bottom, paint);
        canvas.drawRect(focusFrame.right, focusFrame.top, w, focusFrame.bottom, paint);
    }
}
