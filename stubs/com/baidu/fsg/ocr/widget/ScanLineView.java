// Stand-in for the fsg OCR SDK (outside code): focus frame with a moving scan line.
package com.baidu.fsg.ocr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ScanLineView extends View {
    private final Paint paint = new Paint();
    private boolean running;
    private int lineY;

    public ScanLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.CYAN);
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running && getHeight() > 0) {
            lineY = (lineY + 8) % getHeight();
            canvas.drawRect(0, lineY, getWidth(), lineY + 4, paint);
            postInvalidateDelayed(30);
        }
    }
}
