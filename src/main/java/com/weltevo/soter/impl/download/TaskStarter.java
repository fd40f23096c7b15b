/*
 * Moves a DownloadTask from IDLE, PAUSE or SUSPEND to RUN and hands it to a DownloadTaskManager,
 * holding task.lock throughout. Paused and suspended tasks go straight to their manager. An idle
 * task first tries a bundled asset named by its expected SHA-256, then is failed if out of date or
 * if its net type is 1. Otherwise a timeout is scheduled, the start is deferred through
 * DelayedStart when a start or delay time is set, and the NetworkDispatcher is asked to admit it.
 * Any other state returns unchanged. DelayedStart later reaches the task through this starter.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.SoterConfigManager;
import com.weltevo.soter.common.SharedFileLock;
import com.weltevo.soter.ext.download.DownloadResponse;

import java.io.File;
import java.util.concurrent.TimeUnit;

import unnamed.DownloadTaskImpl;
import unnamed.Scheduler;

/**
 * Task Starter
 */
final class TaskStarter implements Runnable {

    /**
     * Task to start; DelayedStart reads it through this field once its delay ends.
     */
    final DownloadTask task;

    TaskStarter(DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    @Override
    public final void run() {
        // The state is read and changed to RUN under one hold of task.lock.
        synchronized (task.lock) {
            DownloadTaskManager manager = null;
            switch(task.state) {
                // Paused or suspended tasks skip the asset lookup, expiry check, timers and
                // dispatcher admission of IDLE.
                case SUSPEND:
                case PAUSE: {
                    DownloadTaskImpl loader = task.poolRef.get();
                    if (loader == null) {
                        return;
                    }
                    manager = loader.obtainManager(task.self);
                    break;
                }
                case IDLE: {

                    // try to take the file from the bundled assets first. if its sha256 matches, don't download.
                    if (task.request.getSha256() != null && task.request.getPath() != null) {
                        // A lock file next to the target path makes concurrent starts for that
                        // path wait here.
                        String lockPath = task.request.getPath() + ".lock";
                        SharedFileLock sharedFileLock = new SharedFileLock(lockPath);
                        try {
                            sharedFileLock.lockBlocking();
                            String path = task.request.getPath();
                            File targetFile = new File(path);
                            if (targetFile.exists()) {
                                if (task.policy.isOverwrite()) {
                                    targetFile.delete();
                                } else {
                                    // Without overwrite, the asset goes to a unique path so the
                                    // existing file is left in place.
                                    path = SoterConfigManager.getUniqueFilePath(task.request.getPath());
                                    new StringBuilder("file exists, but task don't want to overwrite, rename ").append(task.request.getPath()).append(" to ").append(path);
                                }
                            }
                            // The asset name is the lowercased expected SHA-256 plus ".apk". The
                            // task succeeds without any network use only if the copy succeeds and
                            // the copy's SHA-256 matches, ignoring case; the file length is then
                            // reported as both downloaded and total size.
                            if (SoterConfigManager.copyAssetToFile(task.poolRef.get().holder.get().getContext(), task.request.getSha256().toLowerCase() + ".apk", path)) {
                                if (SoterConfigManager.fileSha256(path).toLowerCase().
                                        equals(task.request.getSha256().toLowerCase())) {
                                    task.notifyStart();
                                    long fileSize = new File(path).length();
                                    task.response.setDownloaded(fileSize);
                                    task.response.setFileSize(fileSize);
                                    task.response.setRealDownloadPath(path);
                                    task.response.setSha256(task.request.getSha256());
                                    task.response.setMd5(SoterConfigManager.fileMd5(path));
                                    task.response.setErrCode(DownloadResponse.ErrorCode.DOWNLOAD_SUCCESS);
                                    new StringBuilder("file sha256: ").append(task.request.getSha256());
                                    new StringBuilder("file path:").append(path);
                                    task.notifySuccess();
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in the asset attempt falls through to the normal
                            // download path, and the finally block always releases the file lock.
                            e.getMessage();
                        } finally {
                            sharedFileLock.close();
                        }
                    }

                    // fail the task if it is out of date
                    if ((task.request.getCreateTime() + task.policy.getInvalidTime()) < System.currentTimeMillis()
                            || (task.policy.getStartTime() > 0 && task.policy.getStartTime() < System.currentTimeMillis())) {
                        new StringBuilder("task is out of date. create time : ").append(task.request.getCreateTime()).append("invalid time : ")
                                .append(task.policy.getInvalidTime()).append("start time : ").append(task.policy.getStartTime()).append("current time :").append(System.currentTimeMillis());
                        task.response.setErrCode(DownloadResponse.ErrorCode.DOWNLOAD_ERROR_INVALID);
                        task.response.setException("out of date");
                        task.notifyFailed();
                        return;
                    }

                    // Net type 1 is treated as TYPE_NONE and rejected as a parameter error.
                    if (task.policy.getNetType() == 1) {
                        task.response.setErrCode(DownloadResponse.ErrorCode.DOWNLOAD_ERROR_PARAMETER);
                        task.response.setException("nettype is TYPE_NONE");
                        task.notifyFailed();
                        return;
                    }

                    DownloadTaskImpl loader = task.poolRef.get();
                    if (loader == null) {
                        return;
                    }
                    manager = loader.obtainManager(task.self);

                    // set a timeout task
                    if (task.policy.getInvalidTime() > 0 && task.timeoutFuture == null) {
                        task.timeoutFuture = Scheduler.getInstance()
                                .scheduleOnce(new TimeoutTask(task.self),
                                        (task.request.getCreateTime() + task.policy.getInvalidTime()) - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
                    }

                    // start delayed task
                    long delayTime = 0;
                    // An absolute start time takes precedence over the relative delay. The expiry
                    // check has already failed past start times, so a positive start time here
                    // lies ahead.
                    if (task.policy.getStartTime() > 0) {
                        delayTime = task.policy.getStartTime() - System.currentTimeMillis();
                    } else if (task.policy.getDelayTime() > 0) {
                        delayTime = task.policy.getDelayTime();
                    }
                    // The task is marked SUSPEND and returns. DelayedStart later asks the
                    // dispatcher and runs the task unless it is paused; that run then takes the
                    // SUSPEND branch.
                    if (delayTime > 0 && task.retryFuture == null) {
                        new StringBuilder("set delay task, delay time : ").append(delayTime);
                        task.retryFuture = Scheduler.getInstance().scheduleOnce(new DelayedStart(this), delayTime,
                                TimeUnit.MILLISECONDS);
                        new StringBuilder("state : ").append(task.state.name()).append("->").append(DownloadTask.DownloadState.SUSPEND.name());
                        task.state = DownloadTask.DownloadState.SUSPEND;
                        return;
                    }

                    NetworkDispatcher dispatcher = task.dispatcherRef.get();
                    if (dispatcher == null) {
                        return;
                    }
                    // ask the dispatcher whether the task may start now: -1 stops here, 1 suspends the task
                    int enqueueState = dispatcher.enqueue(task.self);
                    // Dispatcher result: -1 leaves the state unchanged, 1 marks the task SUSPEND,
                    // and 0 lets it run now.
                    if (enqueueState == -1) {
                        return;
                    } else if (enqueueState == 1) {
                        new StringBuilder("state : ").append(task.state.name()).append("->").append(DownloadTask.DownloadState.SUSPEND.name());
                        task.state = DownloadTask.DownloadState.SUSPEND;
                        return;
                    }
                    break;
                }
                default: {
                    return;
                }
            }

            // set the task to RUN and hand it to its manager
            if (manager != null) {
                new StringBuilder("state : ").append(task.state.name()).append("->").append(DownloadTask.DownloadState.RUN.name());
                // The state must be RUN before runTask, because runTask returns early for any task
                // not in RUN.
                task.state = DownloadTask.DownloadState.RUN;
                manager.runTask(task.self);
            }
            return;
        }
    }
}
