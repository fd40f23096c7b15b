package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Strategy for drawing bitmaps on the canvas. */
public interface BitmapDrawStrategy {
	/**
	 * Receives the target rectangle. draw then paints the frame into it.
	 */
	void setBounds(Rect bounds);
	void draw(Canvas canvas, Paint paint, Bitmap frame);
}
