package unnamed;

import com.weltevo.soter.SoterContext;
import com.weltevo.soter.impl.download.DownloadTask;
import com.weltevo.soter.impl.download.DownloadTaskManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The pool of soter download managers: each task gets a manager, an emptied manager comes back.
 */
public class DownloadTaskImpl {
    public final WeakReference<SoterContext> holder;
    private final List<DownloadTaskManager> managers = new ArrayList<DownloadTaskManager>();

    public DownloadTaskImpl(SoterContext context) {
        holder = new WeakReference<SoterContext>(context);
    }

    /** The manager already downloading the same file (same md5 or url) takes the task, else a new one. */
    public synchronized DownloadTaskManager obtainManager(DownloadTask task) {
        for (DownloadTaskManager manager : managers) {
            if (manager.addTask(task)) {
                return manager;
            }
        }
        DownloadTaskManager manager = new DownloadTaskManager(holder.get(), this);
        manager.registerTask(task);
        managers.add(manager);
        return manager;
    }

    public synchronized void release(DownloadTaskManager manager) {
        managers.remove(manager);
    }
}
