package unnamed;

import android.util.SparseArray;

/**
 * The notification tasks of running downloads, by download id.
 */
public class TaskQueue<T> {
    private final SparseArray<T> tasks = new SparseArray<T>();

    public synchronized void put(int id, T task) {
        tasks.put(id, task);
    }

    public synchronized T get(int id) {
        return tasks.get(id);
    }

    public synchronized T remove(int id) {
        T task = tasks.get(id);
        tasks.remove(id);
        return task;
    }
}
