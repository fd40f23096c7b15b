/*
 * Receives the file-info, progress, error and completion events of a manager's shared download and
 * passes each one to every task registered in that manager. Each handler updates the task
 * responses while holding manager.lock and gathers the tasks into a local list. Most notifications
 * are then sent from that list after the lock is released. onError retries timed-out tasks by
 * starting a fresh DownloadController. onComplete checks the digests, then gives each task the
 * content in memory or copies the temporary file to the task's path, and finally deletes the
 * temporary file.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.SoterConfigManager;
import com.weltevo.soter.SoterContext;
import com.weltevo.soter.ext.download.DownloadResponse;
import com.weltevo.soter.ext.httpnetwork.HttpResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Download Callback
 *
 */
final class DownloadCallback implements DownloadTaskListener {

    /**
     * Group whose tasks map, lock, state, fileInfo and worker every handler reads or writes.
     */
    private DownloadTaskManager manager;

    /**
     * Context handed to the DownloadController that is built for a timeout retry.
     */
    private SoterContext context;

    DownloadCallback(DownloadTaskManager manager, SoterContext context) {
        this.manager = manager;
        this.context = context;
    }

    /**
     * Stores the probed info on the manager so runTask can pass size and last-modified to tasks
     * that join later while it is RUN, then copies both values into each current task's response.
     */
    @Override
    public final void onFileInfo(ProbeListener.FileInfo fileInfo) {
        List<DownloadTask> tasks = new LinkedList<DownloadTask>();
        synchronized (manager.lock) {
            manager.fileInfo = fileInfo;
            Iterator<String> iterator = manager.tasks.keySet().iterator();
            while(iterator.hasNext()) {
                DownloadTask task = manager.tasks.get(iterator.next());
                new StringBuilder("set download file size : ").append(manager.fileInfo.contentLength);
                task.response.setFileSize(fileInfo.contentLength);
                new StringBuilder("set download file last modified : ").append(manager.fileInfo.lastModified);
                task.response.setLastModified(fileInfo.lastModified);
                tasks.add(task);
            }
        }
        // Start notifications go out from the snapshot after the lock is released.
        for (DownloadTask obj: tasks) {
            obj.notifyStart();
        }
    }

    @Override
    public final void onError(HttpResponse.ErrorCode code, String reason) {
        List<DownloadTask> failTasks = new LinkedList<DownloadTask>();
        List<DownloadTask> retryTasks = new LinkedList<DownloadTask>();
        synchronized (manager.lock) {
            // Marks the whole group FAILED before sorting tasks, so addTask refuses new tasks from
            // here on.
            manager.state = DownloadTaskManager.TaskState.FAILED;
            Iterator<String> iterator = manager.tasks.keySet().iterator();
            while (iterator.hasNext()) {
                DownloadTask task = manager.tasks.get(iterator.next());
                switch(code) {
                    case HTTP_MSG_NET_TIMEOUT: {
                        // Timeouts are retried while attempts is below the policy try count: with
                        // tryCount 2, attempts goes 0 to 1 to 2, and the third timeout fails with
                        // the timeout code. The continue keeps retried tasks out of failTasks and
                        // leaves their exception unset.
                        if (task.policy.getTryCount() > task.attempts) {
                            task.attempts++;
                            retryTasks.add(task);
                            continue;
                        } else {
                            task.response.setErrCode(DownloadResponse.ErrorCode.DOWNLOAD_ERROR_TIMEOUT);
                        }
                        break;
                    }
                    case HTTP_MSG_INTERRUPT: {
                        task.response.setErrCode(DownloadResponse.ErrorCode.DOWNLOAD_ERROR_INTERRUPT);
                        break;
                    }
                    case HTTP_MSG_RESPONSE_ERROR: {
                        task.response.setErrCode(DownloadResponse.ErrorCode.DOWNLOAD_ERROR_RESPONSE);
                        break;
                    }
                    case HTTP_MSG_IO_ERROR: {
                        task.response.setErrCode(DownloadResponse.ErrorCode.DOWNLOAD_ERROR_IO);
                        break;
                    }
                    case HTTP_MSG_CERT_VERIFY_ERROR: {
                        task.response.setErrCode(DownloadResponse.ErrorCode.DOWNLOAD_ERROR_CERT);
                        break;
                    }
                    case HTTP_MSG_DNS_VERIFY_ERROR: {
                        task.response.setErrCode(DownloadResponse.ErrorCode.DOWNLOAD_ERROR_DNS);
                        break;
                    }
                    // Every other HTTP error code maps one-to-one to a download error code, and
                    // unlisted codes become OTHER.
                    default: {
                        task.response.setErrCode(DownloadResponse.ErrorCode.DOWNLOAD_ERROR_OTHER);
                        break;
                    }
                }
                // The reason text is recorded only on tasks that actually fail.
                task.response.setException(reason);
                failTasks.add(task);
            }
        }
        Iterator<DownloadTask> iterator = failTasks.iterator();
        while (iterator.hasNext()) {
            iterator.next().notifyFailed();
        }
        // Only the first retried task's request, policy and progress record drive the new
        // controller. The other retried tasks stay in the manager's map, so they still receive its
        // events through these handlers.
        if (retryTasks.size() > 0) {
            DownloadTask task = retryTasks.get(0);
            manager.state = DownloadTaskManager.TaskState.RUN;
            manager.worker = new DownloadController(context, task.request, task.policy, manager.callback, task.progressTask);
            manager.worker.startDownload();
        }
    }

    @Override
    public final void onComplete(String filePath, String md5, String sha256, boolean isCustom) {
        List<DownloadTask> tasks = new LinkedList<DownloadTask>();
        List<DownloadTask> failedTasks = new LinkedList<DownloadTask>();
        synchronized (manager.lock) {

            // The group is marked SUCCESS before any digest check, so it stays SUCCESS and refuses
            // new tasks even if every task fails verification.
            manager.state = DownloadTaskManager.TaskState.SUCCESS;

            Iterator<String> iterator = manager.tasks.keySet().iterator();
            File tmpFile = new File(filePath);
            while(iterator.hasNext()) {
                DownloadTask task = manager.tasks.get(iterator.next());
                // An expected digest of null skips its check. The expected value is lowercased and
                // compared with the reported digest as given. MD5 is checked before SHA-256, and a
                // SHA-256 mismatch also reports the MD5_NOMATCH code.
                if (task.request.getMd5() != null && !task.request.getMd5().toLowerCase().equals(md5)) {
                    task.response.setErrCode(DownloadResponse.ErrorCode.DOWNLOAD_ERROR_MD5_NOMATCH);
                    task.response.setException("md5 don't match");
                    new StringBuilder("md5 : ").append(md5).append("don't match: ").append(task.request.getMd5());
                    failedTasks.add(task);
                    continue;
                } else if (task.request.getSha256() != null && !task.request.getSha256().toLowerCase().equals(sha256)) {
                    task.response.setErrCode(DownloadResponse.ErrorCode.DOWNLOAD_ERROR_MD5_NOMATCH);
                    task.response.setException("sha256 don't match");
                    new StringBuilder("sha256 : ").append(sha256).append("don't match: ").append(task.request.getSha256());
                    failedTasks.add(task);
                    continue;
                }

                task.response.setErrCode(DownloadResponse.ErrorCode.DOWNLOAD_SUCCESS);
                new StringBuilder("md5 : ").append(md5);
                new StringBuilder("sha256 : ").append(sha256);
                task.response.setMd5(md5);
                task.response.setSha256(sha256);
                try {
                    // Small files are returned in memory and no path is set. With memSize 1024, a
                    // 1000-byte file is read into memory, while a 1024-byte file is copied to
                    // disk. readFile yields null for an empty file.
                    if (task.policy.getMemSize() > 0 && tmpFile.length() < task.policy.getMemSize()) {
                        task.response.setFileContent(DownloadTaskManager.readFile(tmpFile));
                    } else {
                        String path = task.request.getPath();
                        // When the temporary file already sits at the requested path, no copy is
                        // made.
                        if (!tmpFile.getAbsolutePath().equals(path)) {
                            File targetFile = new File(path);
                            if (targetFile.exists()) {
                                // With overwrite, the existing file is deleted. Without it, the
                                // copy goes to a unique path from SoterConfigManager and the
                                // original file is kept.
                                if (task.policy.isOverwrite()) {
                                    targetFile.delete();
                                } else {
                                    path = SoterConfigManager.getUniqueFilePath(task.request.getPath());
                                    new StringBuilder("file exists, but task don't want to overwrite, rename ").append(task.request.getPath()).append(" to ").append(path);
                                    targetFile = new File(path);
                                }
                            }
                            try {
                                FileInputStream fis = new FileInputStream(tmpFile);
                                FileOutputStream fos = new FileOutputStream(targetFile);
                                FileChannel inchannel = fis.getChannel();
                                FileChannel outchannel = fos.getChannel();
                                long pos = 0;
                                long size = inchannel.size();
                                // The whole temporary file is copied in one channel transfer from
                                // position 0.
                                inchannel.transferTo(pos, size, outchannel);
                                fis.close();
                                inchannel.close();
                                fos.close();
                                outchannel.close();
                            } catch (IOException e) {
                                throw new IOException("Fail to Copy file " + tmpFile.getAbsolutePath()
                                        + " to " + targetFile.getAbsolutePath());
                            }

                            task.response.setRealDownloadPath(path);
                        }
                        // Also sets the path when no copy was needed, because the temporary file
                        // is already the target.
                        task.response.setRealDownloadPath(path);
                    }
                    tasks.add(task);
                } catch (IOException e) {
                    task.response.setErrCode(DownloadResponse.ErrorCode.DOWNLOAD_ERROR_IO);
                    task.notifyFailed();
                    continue;
                }
            }
            // The temporary file is deleted once, after every task has copied or read from it.
            // Deleting it inside the loop would leave later tasks nothing to copy.
            tmpFile.delete();
        }
        // Successes are notified before digest failures, both after the lock is released.
        for (DownloadTask obj: tasks) {
            obj.notifySuccess();
        }
        for (DownloadTask obj: failedTasks) {
            obj.notifyFailed();
        }
    }

    /**
     * Gives every task the same downloaded byte count, then notifies progress from the snapshot
     * outside the lock.
     */
    @Override
    public final void onProgress(long downloadedSize) {
        List<DownloadTask> tasks = new LinkedList<DownloadTask>();
        synchronized (manager.lock) {
            Iterator<String> iterator = manager.tasks.keySet().iterator();
            while(iterator.hasNext()) {
                DownloadTask task = manager.tasks.get(iterator.next());
                task.response.setDownloaded(downloadedSize);
                tasks.add(task);
            }
        }
        for (DownloadTask obj: tasks) {
            obj.notifyProgress();
        }
    }
}
