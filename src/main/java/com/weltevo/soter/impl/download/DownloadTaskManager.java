package com.weltevo.soter.impl.download;

import com.weltevo.soter.SoterContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import unnamed.DownloadRecord;
import unnamed.DownloadTaskImpl;
import unnamed.WorkerPool;

/**
 * Monitor tasks of group
 */
public final class DownloadTaskManager {

    private WeakReference<SoterContext> contextRef;

    private WeakReference<DownloadTaskImpl> loaderRef;

    /**
     * Tasks keyed by request tag in insertion order; one tag holds one task, a later one replaces
     * an earlier.
     */
    Map<String, DownloadTask> tasks = new LinkedHashMap<String, DownloadTask>();

    DownloadController worker;

    DownloadTaskListener callback;

    TaskState state = TaskState.IDLE;

    /**
     * Set by the callback once the probe returns; null until then, which keeps runTask from
     * notifying late joiners.
     */
    ProbeListener.FileInfo fileInfo;

    final Object lock = new Object();
    /**
     * Task status of manager
     *
     */
    public enum TaskState {
        /**
         * Initial Status
         */
        IDLE,
        /**
         * Running
         */
        RUN,
        /**
         * Cancel
         */
        CANCEL,
        /**
         * Succeed
         */
        SUCCESS,
        /**
         * Failed
         */
        FAILED
    }

    /**
     * Constructor
     *
     * @param context context reference
     */
    public DownloadTaskManager(SoterContext context, DownloadTaskImpl loader) {
        this.contextRef = new WeakReference<SoterContext>(context);
        this.loaderRef = new WeakReference<DownloadTaskImpl>(loader);
        // The callback holds this manager strongly, so the manager lives as long as its worker
        // holds the callback.
        this.callback = new DownloadCallback(this, context);
    }

    /**
     * compare md5 of two tasks
     *
     * @param t1
     * @param t2
     * @return -2: t1.md5 is null, -1: t2.md5 is null, 1:t1.md5 != t2.md5, 0: t1.md5 == t2.md5
     */
    private static int compareMd5(DownloadTask t1, DownloadTask t2) {
        int ret;
        if (t1.request.getMd5() == null) {
            ret = -2;
        } else {
            if (t2.request.getMd5() == null) {
                ret = -1;
            } else {
                if (t2.request.getMd5().toLowerCase().equals(t1.request.getMd5().toLowerCase())) {
                    ret = 0;
                } else {
                    ret = 1;
                }
            }
        }
        return ret;
    }

    /**
     * Add task
     *
     * @param task task to add
     * @return true:Task is added, false: Fail to add task
     */
    public final boolean addTask(DownloadTask task) {
        synchronized (lock) {
            // A finished manager refuses tasks so no new task binds to a download that will not
            // run again.
            if (state == TaskState.CANCEL || state == TaskState.FAILED || state == TaskState.SUCCESS) {
                // manager already finished, don't accept new tasks
                return false;
            }
            Iterator<String> iterator = tasks.keySet().iterator();
            while(iterator.hasNext()) {
                DownloadTask t = tasks.get(iterator.next());

                // Md5 compare uses the existing task first: -2 when it has no md5, -1 when only
                // the new one lacks it.
                int ret = compareMd5(t, task);
                if (ret == 0) {
                    registerTask(task);
                    return true;
                } else {

                    // the url is same
                    if (t.request.getUrl().equals(task.request.getUrl())) {
                        // Same url but different md5: the running worker is paused and restarted
                        // with the existing task's request, and only if this manager is running.
                        if (compareMd5(t, task) == 1 && worker != null) {
                            worker.pause();
                            worker = null;
                            if (state == TaskState.RUN) {
                                worker = new DownloadController(contextRef.get(), t.request, t.policy, callback, t.progressTask);
                                worker.startDownload();
                            }
                        }
                        registerTask(task);
                        return true;
                    }
                }
            }
        }
        // Also false when the map is empty, so the first task must be registered directly, not
        // through addTask.
        return false;
    }

    /**
     * register task to task map
     *
     * @param task task to add
     */
    public final void registerTask(DownloadTask task) {
        synchronized (lock) {
            // Binding happens before insertion, both under the lock, so no callback sees an
            // unbound task in the map.
            task.bindGroup(this);
            tasks.put(task.request.getTag(), task);
        }
    }

    /**
     * remove task from task map
     *
     * @param task task to remove
     */
    public final void removeTask(DownloadTask task) {
        synchronized (lock) {
            tasks.remove(task.request.getTag());
        }
    }

    /**
     * If task map is empty
     *
     * @return true:Task map is empty, false: Task map is not empty
     */
    public final boolean isEmpty() {
        synchronized (lock) {
            if (tasks.size() == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Cancel worker
     */
    public final void stopWorker() {
        // Not synchronized; callers must hold the lock or otherwise keep worker from changing
        // underneath.
        if (worker != null) {
            worker.cancelDownload();
            worker = null;
        }
    }

    /**
     * Run the task. If task map is empty or the task is not in RUN state, return. If the manager is idle, start the
     * download worker. If the manager is already running and the file info is known, notify the task on the global
     * work pool.
     *
     * @param task task to run
     */
    public final void runTask(final DownloadTask task) {
        synchronized (lock) {
            if (tasks.size() == 0) {
                return;
            }
            if (task.state != DownloadTask.DownloadState.RUN) {
                new StringBuilder("work task state is : ").append(task.state.name());
                return;
            }
            // Reentrant on the same lock already held, so this inner block adds no extra
            // protection.
            synchronized (lock) {
                if (task.progressTask == null) {
                    task.progressTask = new DownloadRecord(task.request.getUrl(), task.request.getMd5(), task.request.getPath());
                    if (!task.progressTask.isFound()) {
                        SoterContext soterContext = contextRef.get();
                        // A new record goes to a random file in the cache dir so parallel
                        // downloads do not share progress records.
                        task.progressTask.filePath = soterContext.getCacheDir() + "/" + UUID.randomUUID().toString() + ".record";
                        new StringBuilder("create fileLnkRecord , record filename: ").append(task.progressTask.filePath);
                        task.progressTask.save();
                    } else {
                        new StringBuilder("fileLnkRecord exists, record filename: ").append(task.progressTask.filePath);
                    }
                }
            }
            // A task joining a running download only gets the size and start notice once file info
            // exists; before that, onFileInfo covers it.
            if (state == TaskState.RUN) {
                if (fileInfo != null) {
                    new StringBuilder("set download file size : ").append(fileInfo.contentLength);
                    task.response.setFileSize(fileInfo.contentLength);
                    new StringBuilder("set download file last modified : ").append(fileInfo.lastModified);
                    task.response.setLastModified(fileInfo.lastModified);
                    WorkerPool.getInstance().execute(new TaskWorkRunnable(this, task));
                }
                return;
            }
            // The worker is built from the first task to run; later tasks share its request and
            // policy.
            if (worker == null) {
                worker = new DownloadController(contextRef.get(), task.request, task.policy, callback, task.progressTask);
            }
            if (state == TaskState.IDLE) {
                worker.startDownload();
                new StringBuilder("work task run, state : ").append(state.name()).append("->").append(TaskState.RUN.name());
                state = TaskState.RUN;
            }
            return;
        }
    }

    /**
     * Cancel task. When no task is left, cancel the worker.
     *
     * @param task task to cancel
     */
    public final void cancelTask(DownloadTask task) {
        synchronized (lock) {
            // Only a running manager cancels; the task must already be in CANCEL and in this map.
            if (state != TaskState.RUN) {
                return;
            }
            if (tasks.size() == 0) {
                return;
            }
            if (tasks.get(task.request.getTag()) == null) {
                return;
            }
            if (task.state != DownloadTask.DownloadState.CANCEL) {
                return;
            }
            tasks.remove(task.request.getTag());
            if (tasks.size() == 0) {
                // no task left, cancel the worker
                worker.cancelDownload();
                state = TaskState.CANCEL;
            }
        }
    }

    /**
     * Drop task. When no task is left, pause the worker and return this manager to the loader.
     *
     * @param task task to drop
     */
    public final void dropTask(DownloadTask task) {
        synchronized (lock) {
            if (state != TaskState.RUN) {
                return;
            }
            if (tasks.size() == 0) {
                return;
            }
            if (tasks.get(task.request.getTag()) == null) {
                return;
            }
            tasks.remove(task.request.getTag());
            if (tasks.size() == 0) {
                // worker pause immediately
                worker.pause();
                state = TaskState.CANCEL;

                // return this task manager to pool
                DownloadTaskImpl loader = loaderRef.get();
                if (loader != null) {
                    loader.release(this);
                }
            }
        }
    }

    /**
     * Read a whole file.
     *
     * @param file file
     * @return byte array of file content, null if the file can't be read or is empty
     */
    static byte[] readFile(File file) {

        FileInputStream fStream;
        try {
            // The stream is closed once reading ends, on every path.
            fStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
        ByteBuffer buffer = null;
        // Each chunk reallocates the buffer to the new total, so reading is quadratic in file
        // size; it suits only small files.
        byte[] bytes = new byte[8096];
        int readLen = 0;
        int pos = 0;
        try {
            while ((readLen = fStream.read(bytes, 0, bytes.length)) >= 0) {
                if (readLen > 0) {
                    pos += readLen;
                    final ByteBuffer newBuffer = ByteBuffer.allocate(pos);
                    if (buffer != null) {
                        newBuffer.put(buffer.array());
                    }
                    newBuffer.put(bytes, 0, readLen);
                    buffer = newBuffer;
                }
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                fStream.close();
            } catch (IOException e) {
                // ignore
            }
        }

        // An empty file yields null, the same as an unreadable one.
        return buffer == null ? null : buffer.array();
    }
}
