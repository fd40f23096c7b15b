package unnamed;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that shows a ProtocolClickSpan in the pressed colour while it is touched.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {
    private final int normalColor;
    private final int pressedColor;
    private ProtocolClickSpan pressedSpan;

    public LinkTouchMovementMethod(int normalColor, int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = spanAt(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setColor(pressedColor);
                widget.invalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (pressedSpan != null) {
                pressedSpan.setColor(normalColor);
                pressedSpan = null;
                widget.invalidate();
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private static ProtocolClickSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ProtocolClickSpan[] spans = buffer.getSpans(off, off, ProtocolClickSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
