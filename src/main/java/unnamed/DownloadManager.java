package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.sylara.umoney.BaiduWalletApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Downloads files over HTTP on background threads (splash media, templates, patches, the update APK). A file
 * is written to "path.tmp" and renamed when complete; listeners hear about it on the main thread.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DownloadListener> globalListeners = new CopyOnWriteArrayList<DownloadListener>();
    private final List<Future<?>> running = new CopyOnWriteArrayList<Future<?>>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(url);
    }

    public void addGlobalListener(DownloadListener listener, boolean replace) {
        if (replace) {
            globalListeners.clear();
        }
        globalListeners.add(listener);
    }

    public void cancelAll() {
        for (Future<?> f : running) {
            f.cancel(true);
        }
        running.clear();
    }

    void enqueue(final DownloadTask task) {
        if (task.isWifiRequired() && !isWifi()) {
            post(task, new Step() {
                public void tell(DownloadListener l) {
                    l.onWarn(task);
                }
            });
            return;
        }
        running.add(executor.submit(new Runnable() {
            @Override
            public void run() {
                post(task, new Step() {
                    public void tell(DownloadListener l) {
                        l.onStart(task);
                    }
                });
                Throwable error = null;
                for (int attempt = 0; attempt <= task.getRetryTimes(); attempt++) {
                    try {
                        fetch(task);
                        post(task, new Step() {
                            public void tell(DownloadListener l) {
                                l.onCompleted(task);
                            }
                        });
                        return;
                    } catch (Exception e) {
                        error = e;
                    }
                }
                final Throwable failure = error;
                post(task, new Step() {
                    public void tell(DownloadListener l) {
                        l.onError(task, failure);
                    }
                });
            }
        }));
    }

    private void fetch(final DownloadTask task) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        if (conn.getResponseCode() / 100 != 2) {
            conn.disconnect();
            throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + task.getUrl());
        }
        final int length = conn.getContentLength();
        File target = new File(task.getPath());
        File tmp = new File(task.getPath() + ".tmp");
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buf = new byte[8192];
            int total = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                total += n;
                final int done = total;
                post(task, new Step() {
                    public void tell(DownloadListener l) {
                        l.onProgress(task, done, length);
                    }
                });
            }
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
        if (!tmp.renameTo(target)) {
            throw new java.io.IOException("cannot save " + target);
        }
    }

    private boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) BaiduWalletApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private interface Step {
        void tell(DownloadListener l);
    }

    private void post(final DownloadTask task, final Step step) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (task.getListener() != null) {
                    step.tell(task.getListener());
                }
                for (DownloadListener l : globalListeners) {
                    if (l != task.getListener()) {
                        step.tell(l);
                    }
                }
            }
        });
    }
}
