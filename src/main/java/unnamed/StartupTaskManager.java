package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Start-up work that must wait until the home screen is up: tasks handed in while not ready are kept (by
 * name, the last one of a name wins) and run on the main thread once ready.
 */
public class StartupTaskManager {
    private static final StartupTaskManager INSTANCE = new StartupTaskManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> names = new ArrayList<String>();
    private final List<Runnable> tasks = new ArrayList<Runnable>();
    private boolean ready;

    public static StartupTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setReady(boolean ready) {
        this.ready = ready;
        if (ready) {
            for (Runnable task : tasks) {
                handler.post(task);
            }
            tasks.clear();
            names.clear();
        }
    }

    public synchronized void runTask(Runnable task, String name) {
        if (ready) {
            handler.post(task);
            return;
        }
        int i = names.indexOf(name);
        if (i >= 0) {
            names.remove(i);
            tasks.remove(i);
        }
        names.add(name);
        tasks.add(task);
    }
}
