/*
 * Background thread that prunes a controller's task registry by draining its reference queue, then
 * waits on the controller's shared waiter before the next sweep, looping until interrupted.
 */
package com.weltevo.soter.impl.cloudcontrol;

import java.lang.ref.WeakReference;
import java.util.Map;

final class CloudControlCleaner extends Thread {

    private CloudControler controller;
    CloudControlCleaner(CloudControler controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void run() {
        while (!isInterrupted()) {
            WeakReference<CloudControlTask> ref;
            while ((ref = (WeakReference<CloudControlTask>)controller.refQueue.poll()) != null) {
                CloudControlTask task = ref.get();
                if (task != null) {
                    controller.taskRefs.remove(task.taskId);
                } else {
                    // This is the usual path, since a weak reference is cleared before the
                    // collector enqueues it, so the entry is found by comparing the reference
                    // object itself.
                    synchronized (controller.taskRefs) {
                        for (Map.Entry<String, WeakReference<CloudControlTask>> entry: controller.taskRefs.entrySet()) {
                            if (entry.getValue() == ref) {
                                controller.taskRefs.remove(entry.getKey());
                                break;
                            }
                        }
                    }
                }
            }
            // The wait argument is 30 * 60 * 1000 = 1,800,000; unInit interrupts this thread and
            // then calls end on the same waiter.
            controller.waiter.waitFor(30 * 60 * 1000);
        }
    }
}
