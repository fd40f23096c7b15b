/*
 * Downloads one module archive for StoneManager and reports the outcome through a
 * DownloadListener. The constructor derives the archive and target directories under the context's
 * cache directory and creates them. start builds a request and policy for the context's
 * IDownloader, attaches a DownloadCallback and runs the task, and cancel stops that task.
 * setListener must be called before start, because DownloadCallback calls the listener directly.
 */
package com.weltevo.soter.impl.stone.loader;

import com.weltevo.soter.SoterContext;
import com.weltevo.soter.ext.download.DownloadPolicy;
import com.weltevo.soter.ext.download.DownloadRequest;
import com.weltevo.soter.ext.download.IDownloadTask;
import com.weltevo.soter.ext.download.IDownloader;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ModuleDownloader {

    DownloadListener listener;
    private IDownloader downloaderService;
    private String fruitDir;
    String targetPath;
    private String url;
    private String sha256;
    private String fileName;
    private int netType;
    private AtomicBoolean running = new AtomicBoolean(false);
    private IDownloadTask task;

    public ModuleDownloader(final SoterContext ctx, String url, String sha256, String fileName, int netType) {
        this.downloaderService = ctx.getDownloader();
        this.fruitDir = ctx.getCacheDir() + "/fruit";
        // The target is the file name up to its first dot: "mod.v2.zip" gives cacheDir/fruit/mod.
        // A name with no dot makes indexOf return -1, and substring then throws.
        this.targetPath = ctx.getCacheDir() + "/fruit/" + fileName.substring(0, fileName.indexOf("."));
        this.url = url;
        this.sha256 = sha256;
        this.fileName = fileName;
        this.netType = netType;
        new File(this.fruitDir).mkdirs();
        new File(this.targetPath).mkdirs();
    }

    public final void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public final boolean start() {
        // Allows one download per instance; calling start again while running returns false.
        if (this.running.get()) {
            return false;
        }
        this.running.set(true);
        DownloadRequest request = new DownloadRequest();
        DownloadPolicy policy = new DownloadPolicy();
        request.setUrl(this.url).setPath(this.fruitDir + "/" + this.fileName).setSha256(this.sha256);
        // Retries (three tries) and overwriting an existing archive at the path are left to the
        // download service.
        policy.setNetType(this.netType).setAuto(true).setOverwrite(true).setTryCount(3);
        task = this.downloaderService.create(request,policy);
        DownloadCallback callback = new DownloadCallback(this);
        task.addListener(callback);
        task.run();
        return true;
    }

    /**
     * Returns false unless start set running. Dropping the task and clearing the flag lets a later
     * start create a new task.
     */
    public final boolean cancel() {
        if (!this.running.get()) {
            return false;
        }
        this.task.cancel();
        this.task = null;
        this.running.set(false);
        return true;
    }

    public interface DownloadListener {
        void onDownloaded(String modulePath);
        void onFailed();
    }


}
