/*
 * Draws a single frame onto a TextureView when its surface first becomes available, using a
 * renderer supplied by the caller. Size changes and updates are ignored.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import pl.droidsonroids.gif.GifTextureView;

public class GifTextureSurfaceListener implements TextureView.SurfaceTextureListener {

    private final GifTextureView.a_2 renderer;

    public GifTextureSurfaceListener(GifTextureView.a_2 renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The SurfaceTexture is wrapped in a temporary Surface and locked with a null dirty rect,
        // so the whole surface is redrawn. The canvas goes to the renderer, is posted, and the
        // wrapper is then released.
        Surface surface2 = new Surface(surface);
        Canvas canvas = surface2.lockCanvas(null);
        renderer.a(canvas);
        surface2.unlockCanvasAndPost(canvas);
        surface2.release();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells the TextureView that this listener, and not the view, is
        // responsible for releasing the SurfaceTexture.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
