/*
 * Creates cloud-control tasks and tracks them by taskId through weak references registered on
 * refQueue, so the registry never keeps a task alive. A CloudControlCleaner thread started in init
 * removes entries as tasks are collected. unInit stops the cleaner and every task still reachable.
 * init must precede create, which reads the contextRef and logger set there.
 */
package com.weltevo.soter.impl.cloudcontrol;

import com.weltevo.soter.SoterContext;
import com.weltevo.soter.common.ProcessWaitEvent;
import com.weltevo.soter.ext.cloudcontrol.CloudControlRequest;
import com.weltevo.soter.ext.cloudcontrol.ICloudControlTask;
import com.weltevo.soter.ext.cloudcontrol.ICloudControler;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class CloudControler implements ICloudControler {

    // 引用队列，对task加弱引用，专门用来监测task是否可回收 (非回收的才能Stop)
    ReferenceQueue<CloudControlTask> refQueue = new ReferenceQueue<>();

    // 监测refQueue，移除已回收task的记录
    private Thread cleanerThread;

    // 回收线程用它等待，unInit时结束等待
    ProcessWaitEvent waiter = new ProcessWaitEvent();

    /**
     * Every iteration over and insertion into this map holds its lock, and the cleaner also takes
     * it while searching by reference.
     */
    final Map<String, WeakReference<CloudControlTask>> taskRefs = new LinkedHashMap<>();

    private CloudControlLogger logger;
    private WeakReference<SoterContext> contextRef;

    @Override
    public void init(SoterContext context) {
        logger = new CloudControlLogger(context.getLogger());
        contextRef = new WeakReference<>(context);
        //启动回收线程
        cleanerThread = new CloudControlCleaner(this);
        cleanerThread.start();  
    }

    @Override
    public void unInit() {
        //结束回收线程
        cleanerThread.interrupt();
        waiter.end();
        //关闭所有正在调度中的 Task
        synchronized (taskRefs) {
            for (Map.Entry<String, WeakReference<CloudControlTask>> entry: taskRefs.entrySet()) {
                CloudControlTask task = entry.getValue().get();
                if (task != null) {
                    // Stopping a task that is not running returns false and does nothing, so tasks
                    // never started pass through harmlessly.
                    task.stop();
                }
            }
        }

    }

    @Override
    public ICloudControlTask create(CloudControlRequest request) {
        // Before init, contextRef is null and this line throws NullPointerException.
        CloudControlTask task = new CloudControlTask(contextRef.get(), request, logger);
        synchronized (taskRefs) {
            taskRefs.put(task.taskId, new WeakReference<CloudControlTask>(task, refQueue));
        }
        return task;
    }
}
