// Stand-in for android-gif-drawable (outside code, native GIF decoder): a TextureView that shows a GIF through its renderer.
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.TextureView;

public class GifTextureView extends TextureView {
    /** Draws the current frame onto a canvas of the texture. */
    public interface a_2 {
        void a(Canvas canvas);
    }

    public GifTextureView(Context context) {
        super(context);
    }

    public GifTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
