/*
 * Draws animation frames into a bounds rectangle, with corners rounded by a configurable radius. A
 * radius of 0 uses a plain scaled drawBitmap. Otherwise a BitmapShader, scaled to the bounds,
 * fills a rounded rectangle. The shader is cached and rebuilt lazily after the radius or the
 * bounds change.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

/** Strategy that draws the bitmap with rounded corners. */
public class RoundedBitmapPainter implements BitmapDrawStrategy {
	private float radius;
	private final RectF bounds = new RectF();
	/**
	 * A cached shader; null means it must be rebuilt on the next draw.
	 */
	private Shader shader;

	public RoundedBitmapPainter(@FloatRange(from = 0f) float cornerRadius) {
		applyRadius(cornerRadius);
	}

	public void setRadius(@FloatRange(from = 0f) float radius) {
		applyRadius(radius);
	}

	private void applyRadius(@FloatRange(from = 0f) float radius) {
		// Negative radii are clamped to 0, which selects the plain bitmap path.
		radius = Math.max(0, radius);
		// The cached shader is discarded only when the radius actually changes.
		if (radius != this.radius) {
			this.radius = radius;
			shader = null;
		}
	}

	@FloatRange(from = 0f)
	public float getRadius() {
		return radius;
	}

	@NonNull public RectF getBounds() {
		return bounds;
	}

	@Override public void setBounds(final Rect bounds) {
		this.bounds.set(bounds);
		// New bounds change the shader matrix, so the cache is cleared.
		shader = null;
	}

	@Override
	public void draw(Canvas canvas, Paint paint, Bitmap frame) {
		if (radius == 0) {
			// A null source rect scales the whole frame to fill the bounds.
			canvas.drawBitmap(frame, null, bounds, paint);
		} else {
			// The shader is built from the frame passed to the first draw after invalidation, and
			// that cached shader is used by later draws.
			if (shader == null) {
				shader = new BitmapShader(frame, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				Matrix matrix = new Matrix();
				matrix.setTranslate(bounds.left, bounds.top);
				// For example, 200x100 bounds and a 100x50 frame give a scale of 2 on both axes,
				// applied after the translation to the bounds' top-left corner.
				matrix.preScale(bounds.width() / frame.getWidth(), bounds.height() / frame.getHeight());
				shader.setLocalMatrix(matrix);
			}
			// The shader is left set on the caller's paint after drawing.
			paint.setShader(shader);
			canvas.drawRoundRect(bounds, radius, radius, paint);
		}
	}
}
