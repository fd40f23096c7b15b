/*
 * Wraps each supported kind of GIF input behind one abstract handle factory so drawable creation
 * does not depend on where the data comes from. Every nested subclass stores its input at
 * construction and turns it into a GifInfoHandle in openHandle. openConfiguredHandle opens that
 * handle and passes the sampleSize and isOpaque values of a SourceOptions to it. createDrawable
 * then wraps the configured handle in a FrameDrawable, together with the previous drawable, the
 * executor and the centerInside flag. Because handles are opened only when these methods run, I/O
 * errors appear then and not when a source is constructed.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import pl.droidsonroids.gif.GifIOException;
import pl.droidsonroids.gif.GifInfoHandle;

/**
 * The base class of the GIF image sources.
 * 
 * GIF图原
 */
public abstract class GifSource {
    /**
     * The constructor is private, so only the classes nested in this file can extend GifSource,
     * and the set of source kinds stays closed.
     */
    private GifSource() {
    }

    /**
     * Called each time a handle is needed; each subclass opens it from the input it stored.
     */
    abstract GifInfoHandle openHandle() throws IOException;

    /**
     * Callers that need the sample size and opacity options applied must use this method rather
     * than calling openHandle directly.
     */
    final GifInfoHandle openConfiguredHandle(@NonNull SourceOptions opts) throws IOException {
        GifInfoHandle gifInfoHandle = openHandle();
        gifInfoHandle.a(opts.sampleSize, opts.isOpaque);
        return gifInfoHandle;
    }

    /**
     * If opening the handle throws, the exception propagates and no FrameDrawable is built.
     */
    final FrameDrawable createDrawable(
    		FrameDrawable oldDrawable,
    		ScheduledThreadPoolExecutor executor,
    		boolean centerInside,
    		SourceOptions opts) throws IOException {
        GifInfoHandle handle = openConfiguredHandle(opts);
        return new FrameDrawable(handle, oldDrawable, executor, centerInside);
    }

    /* Provider of the concrete GIF source types. */

    public static final class FileSource extends GifSource {
        private final String path;

        /**
         * Only the path string of the File is kept, so the file is resolved again when openHandle
         * runs.
         */
        public FileSource(@NonNull File file) {
            this.path = file.getPath();
        }

        public FileSource(@NonNull String filePath) {
            this.path = filePath;
        }

        @Override
        GifInfoHandle openHandle() throws GifIOException {
            return new GifInfoHandle(path);
        }
    }

    public static final class UriSource extends GifSource {
        private final ContentResolver resolver;
        private final Uri uri;

        /**
         * The resolver may be null and is passed unchanged to GifInfoHandle.openUri.
         */
        public UriSource(@Nullable ContentResolver resolver, @NonNull Uri uri) {
            this.resolver = resolver;
            this.uri = uri;
        }

        @Override
        GifInfoHandle openHandle() throws IOException {
            return GifInfoHandle.openUri(resolver, uri);
        }
    }

    public static final class AssetSource extends GifSource {
        private final AssetManager assetManager;
        private final String assetPath;

        public AssetSource(@NonNull AssetManager assets, @NonNull String assetPath) {
            this.assetManager = assets;
            this.assetPath = assetPath;
        }

        @Override
        GifInfoHandle openHandle() throws IOException {
            // A new AssetFileDescriptor is opened from the asset manager on every call.
            return new GifInfoHandle(assetManager.openFd(assetPath));
        }
    }

    public static final class FileDescriptorSource extends GifSource {
        private final FileDescriptor fileDescriptor;

        public FileDescriptorSource(@NonNull FileDescriptor fileDescriptor) {
            this.fileDescriptor = fileDescriptor;
        }

        @Override
        GifInfoHandle openHandle() throws IOException {
            // The same FileDescriptor instance is handed over on every call.
            return new GifInfoHandle(fileDescriptor);
        }
    }

    public static final class StreamSource extends GifSource {
        private final InputStream stream;

        public StreamSource(@NonNull InputStream stream) {
            this.stream = stream;
        }

        @Override
        GifInfoHandle openHandle() throws IOException {
            // Every call passes the same InputStream instance that was given at construction.
            return new GifInfoHandle(stream);
        }
    }

    public static class ResourceSource extends GifSource {
        private final Resources res;
        private final int resId;

        /**
         * resId may name either a drawable or a raw resource; openHandle opens it through
         * openRawResourceFd.
         */
        public ResourceSource(@NonNull Resources res, @DrawableRes @RawRes int resId) {
            this.res = res;
            this.resId = resId;
        }

        @Override
        GifInfoHandle openHandle() throws IOException {
            return new GifInfoHandle(res.openRawResourceFd(resId));
        }
    }

    public static class AssetFdSource extends GifSource {

        /**
         * A single AssetFileDescriptor that is already open and is reused for every handle.
         */
        private final AssetFileDescriptor assetFd;

        public AssetFdSource(@NonNull AssetFileDescriptor assetFileDescriptor) {
            assetFd = assetFileDescriptor;
        }

        @Override
        GifInfoHandle openHandle() throws IOException {
            return new GifInfoHandle(assetFd);
        }
    }

    public static final class ByteArraySource extends GifSource {
        private final byte[] bytes;

        public ByteArraySource(@NonNull byte[] bytes) {
            // The constructor stores the array reference without copying it.
            this.bytes = bytes;
        }

        @Override
        GifInfoHandle openHandle() throws GifIOException {
            return new GifInfoHandle(bytes);
        }
    }

    public static final class ByteBufferSource extends GifSource {
        private final ByteBuffer buffer;

        public ByteBufferSource(@NonNull ByteBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        GifInfoHandle openHandle() throws GifIOException {
            // The buffer is passed directly, with no duplicate or copy made here.
            return new GifInfoHandle(buffer);
        }
    }
}
