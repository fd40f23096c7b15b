// Stand-in for android-gif-drawable (outside code, native GIF decoder): an opened GIF; without the native decoder it has its first frame only (decoded by the platform).
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class GifInfoHandle {
    private Bitmap mFirstFrame;
    private int mSampleSize = 1;

    public GifInfoHandle(String path) throws GifIOException {
        this(BitmapFactory.decodeFile(path));
    }

    public GifInfoHandle(FileDescriptor fd) throws GifIOException {
        this(BitmapFactory.decodeFileDescriptor(fd));
    }

    public GifInfoHandle(InputStream stream) throws GifIOException {
        this(BitmapFactory.decodeStream(stream));
    }

    public GifInfoHandle(AssetFileDescriptor afd) throws IOException {
        this(afd.createInputStream());
    }

    public GifInfoHandle(byte[] bytes) throws GifIOException {
        this(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    public GifInfoHandle(ByteBuffer buffer) throws GifIOException {
        this(copy(buffer));
    }

    private GifInfoHandle(Bitmap frame) throws GifIOException {
        if (frame == null) {
            throw new GifIOException("not an image");
        }
        mFirstFrame = frame;
    }

    private static byte[] copy(ByteBuffer buffer) {
        ByteBuffer b = buffer.duplicate();
        b.rewind();
        byte[] bytes = new byte[b.remaining()];
        b.get(bytes);
        return bytes;
    }

    public static GifInfoHandle openUri(ContentResolver resolver, Uri uri) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        try {
            return new GifInfoHandle(in);
        } finally {
            in.close();
        }
    }

    /** Sets the decode sample size; opaque GIFs need no alpha (kept as decoded here). */
    public void a(int sampleSize, boolean opaque) {
        mSampleSize = Math.max(1, sampleSize);
    }

    /** Renders the given frame; the delay until the next one, or -1 when there is none (one frame here). */
    public long a(int frame) {
        return -1;
    }

    /** The number of frames. */
    public int u() {
        return 1;
    }
}
