package unnamed;

import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One file download made by DownloadManager.create(url): where to save it, how often to retry, whether only
 * over wifi, who listens, and tags the caller keeps on it.
 */
public class DownloadTask {
    private static int nextId = 1;
    private final int id;
    private final String url;
    private String path;
    private int retryTimes;
    private boolean wifiRequired;
    private DownloadListener listener;
    private final Map<Object, Object> tags = new HashMap<Object, Object>();

    DownloadTask(String url) {
        synchronized (DownloadTask.class) {
            id = nextId++;
        }
        this.url = url;
    }

    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    /** Saves into the directory under the last segment of the url. */
    public DownloadTask setDownloadDir(String dir, boolean create) {
        File d = new File(dir);
        if (create) {
            d.mkdirs();
        }
        return setPath(new File(d, Uri.parse(url).getLastPathSegment()).getPath());
    }

    public DownloadTask setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
        return this;
    }

    public DownloadTask setWifiRequired(boolean wifiRequired) {
        this.wifiRequired = wifiRequired;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadTask setTag(Object key, Object value) {
        tags.put(key, value);
        return this;
    }

    public Object getTag(Object key) {
        return tags.get(key);
    }

    public void start() {
        DownloadManager.getInstance().enqueue(this);
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return path == null ? null : new File(path).getName();
    }

    int getRetryTimes() {
        return retryTimes;
    }

    boolean isWifiRequired() {
        return wifiRequired;
    }

    DownloadListener getListener() {
        return listener;
    }
}
