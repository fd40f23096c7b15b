package unnamed;

import android.os.HandlerThread;

/**
 * The one background thread of the statistics: events are cached and sent on it, in the order they come.
 */
public final class BackgroundThread {
    private static final BackgroundThread INSTANCE = new BackgroundThread();
    private final HandlerThread thread = new HandlerThread("statistics");

    private BackgroundThread() {
        thread.start();
    }

    public static BackgroundThread getInstance() {
        return INSTANCE;
    }

    public HandlerThread getThread() {
        return thread;
    }
}
