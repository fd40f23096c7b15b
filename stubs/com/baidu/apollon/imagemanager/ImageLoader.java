// Stand-in for the Apollon SDK image loader (outside code): downloads images over HTTP, keeps them in memory and on disk.
package com.baidu.apollon.imagemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.baidu.apollon.utils.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageLoader {
    private static ImageLoader sInstance;
    private final File mDir;
    private final LruCache<String, Bitmap> mMem = new LruCache<String, Bitmap>(32);
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public interface OnGetBitmapListener {
        boolean needCancel(String url, Object context);

        void onGetBitmap(String url, Object context, Bitmap bitmap);

        void onError(String url, Object context);
    }

    private ImageLoader(Context ctx) {
        mDir = new File(ctx.getCacheDir(), "imagemanager");
        mDir.mkdirs();
    }

    public static synchronized ImageLoader getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new ImageLoader(ctx.getApplicationContext());
        }
        return sInstance;
    }

    private File file(String url) {
        return new File(mDir, Md5Utils.toMD5(url));
    }

    /** The image if it is in memory or on disk already, else null; never downloads. */
    public Bitmap getBitmapFromMemCacheOrDeskSynch(String url, Object context, int maxSize) {
        if (url == null) {
            return null;
        }
        Bitmap b = mMem.get(url);
        if (b == null && file(url).isFile()) {
            b = decode(file(url), maxSize);
            if (b != null) {
                mMem.put(url, b);
            }
        }
        return b;
    }

    /** Hands the image to the listener on the main thread, downloading it first when needed. */
    public void getBitmap(final String url, final OnGetBitmapListener listener, final Object context, final int maxSize) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap b = getBitmapFromMemCacheOrDeskSynch(url, context, maxSize);
                if (b == null && url != null && (listener == null || !listener.needCancel(url, context))) {
                    b = download(url, maxSize);
                }
                final Bitmap result = b;
                if (listener != null) {
                    mMain.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                listener.onGetBitmap(url, context, result);
                            } else {
                                listener.onError(url, context);
                            }
                        }
                    });
                }
            }
        }, "ImageLoader").start();
    }

    private Bitmap download(String url, int maxSize) {
        File f = file(url);
        File tmp = new File(f.getPath() + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            conn.disconnect();
            if (!tmp.renameTo(f)) {
                return null;
            }
            Bitmap b = decode(f, maxSize);
            if (b != null) {
                mMem.put(url, b);
            }
            return b;
        } catch (Exception e) {
            tmp.delete();
            return null;
        }
    }

    private static Bitmap decode(File f, int maxSize) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        int sample = 1;
        while (maxSize > 0 && (o.outWidth / (sample * 2) >= maxSize || o.outHeight / (sample * 2) >= maxSize)) {
            sample *= 2;
        }
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(f.getPath(), o);
    }
}
