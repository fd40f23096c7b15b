package unnamed;

/**
 * Runs a task off the calling thread, on a thread named after the task.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task, String name) {
        new Thread(task, name).start();
    }
}
