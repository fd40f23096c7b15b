package com.meizu.cloud.pushsdk.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs Logger's writes off the main thread, one after another.
 */
public class AsyncExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface Task {
        void run();
    }

    public static void execute(final Task task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }
}
