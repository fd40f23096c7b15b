// Stand-in for android-gif-drawable's GifDrawable (outside code, native GIF decoder): shows the GIF's first frame.
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class FrameDrawable extends BitmapDrawable implements Animatable {
    private boolean running;
    private float speed = 1f;
    private int loopCount;

    public FrameDrawable(byte[] bytes) throws IOException {
        super(Resources.getSystem(), decode(bytes));
    }

    public FrameDrawable(ByteBuffer buffer) throws IOException {
        this(toBytes(buffer));
    }

    /** The GIF of a raw resource, or null when it cannot be read. */
    public static FrameDrawable decodeRaw(Resources res, int rawId) {
        try (InputStream in = res.openRawResource(rawId)) {
            byte[] buf = new byte[in.available()];
            int n = in.read(buf);
            return n <= 0 ? null : new FrameDrawable(buf);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] toBytes(ByteBuffer buffer) {
        ByteBuffer b = buffer.duplicate();
        b.rewind();
        byte[] bytes = new byte[b.remaining()];
        b.get(bytes);
        return bytes;
    }

    private static Bitmap decode(byte[] bytes) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        return bitmap;
    }

    public int getFrameCount() {
        return 1;
    }

    public Bitmap getFrameBitmap(int index) {
        return getBitmap();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
