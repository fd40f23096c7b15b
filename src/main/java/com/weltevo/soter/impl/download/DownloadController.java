/*
 * Drives one download through the integer states held in state. startDownload moves IDLE to
 * RUNNING and sends a FileSizeProbe whose result reaches ProbeCallback, and ChunkWorker then fills
 * activeChunks from chunkSource. The ChunkListener methods settle a whole download here when given
 * a null record and hand block results to worker-pool tasks otherwise. State changes in start,
 * cancel and pause happen under this object's monitor, while activeChunks has its own lock.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.SoterConfigManager;
import com.weltevo.soter.SoterContext;
import com.weltevo.soter.ext.download.DownloadPolicy;
import com.weltevo.soter.ext.download.DownloadRequest;
import com.weltevo.soter.ext.httpnetwork.HttpResponse;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import unnamed.BlockRecord;
import unnamed.DownloadCache;
import unnamed.DownloadRecord;
import unnamed.SafeTask;
import unnamed.Scheduler;
import unnamed.WorkerPool;

public class DownloadController implements ChunkListener {

    // Task States
    static final class DownloadState {
        /**
         * These are compared only with == against state, so just their distinctness matters here.
         */
        public static final int IDLE = 1;
        public static final int RUNNING = 2;
        public static final int CANCELLED = 3;
        public static final int FINISHED = 4;
        public static final int PAUSED = 5;
    }

    private FileSizeProbe probe;
    public WeakReference<SoterContext> contextRef;
    public ChunkListener chunkCallback;

    // 当前对象的引用，交给分块任务使用
    DownloadController self;

    // Controller将挑选出的Record交给Task进行执行，使用此链表管理正在执行的Task
    List<HttpDownloadJob> activeChunks = new LinkedList<>();

    // Chunk顺序分发的接口，Flush缓存行为针对的对象
    DownloadCache chunkSource;

    public DownloadRecord storage;

    public DownloadRequest request;
    private DownloadPolicy policy;
    DownloadTaskListener listener;
    // define state
    int state = DownloadState.IDLE;
    // Worker专门进行Chunk分发相关工作
    SafeTask worker;
    /**
     * Future cancelled by pause and by each locked ChunkWorker pass.
     */
    ScheduledFuture scheduled;
    private ProbeListener probeListener;

    public DownloadController(SoterContext context, DownloadRequest request, DownloadPolicy policy,
                              DownloadTaskListener listener, DownloadRecord store) {
        contextRef = new WeakReference<>(context);
        self = this;
        this.request = request;
        this.policy = policy;
        this.listener = listener;
        this.storage = store;
        worker = new ChunkWorker(this);
        probeListener = new ProbeCallback(this, context);
        chunkCallback = this;
    }

    public final void startDownload() {
        synchronized (this) {
            // Only an IDLE download starts, and repeated calls while running do nothing; a
            // whole-file completion returns state to IDLE, so a later call starts again.
            if (state == DownloadState.IDLE) {
                state = DownloadState.RUNNING;

                probe = new FileSizeProbe(contextRef.get(), request.getUrl(), probeListener);
                probe.start();
            }
        }
    }

    public final void cancelDownload() {
        synchronized (this) {
            // Cancelling twice is a no-op; any other state, FINISHED or PAUSED included, becomes
            // CANCELLED.
            if (state == DownloadState.CANCELLED) {
                return;
            }
            state = DownloadState.CANCELLED;
            // Jobs are cancelled only when a probe exists; after pause the probe is null and the
            // list is already cleared.
            if (probe != null) {
                probe.cancel();
                synchronized (activeChunks) {
                    for (HttpDownloadJob chunk : activeChunks) {
                        chunk.cancel();
                    }
                    activeChunks.clear();
                }
            }
            if (chunkSource != null) {
                // startFlushTask is called whenever a chunk source has been set, whether or not
                // any jobs were cancelled.
                chunkSource.startFlushTask();
            }
        }
    }

    public final void pause() {
        synchronized (this) {
            // Only RUNNING pauses; the probe is dropped, so a later cancel skips job cancellation.
            if (state == DownloadState.RUNNING) {
                state = DownloadState.PAUSED;
                if (probe != null) {
                    probe.cancel();
                    synchronized (activeChunks) {
                        for (HttpDownloadJob chunk : activeChunks) {
                            chunk.cancel();
                        }
                        activeChunks.clear();
                    }
                    probe = null;
                    if (scheduled != null) {
                        Scheduler.getInstance().cancel(scheduled);
                    }
                }
            }
        }
    }

    @Override
    public void onChunkError(HttpDownloadJob task, BlockRecord record, HttpResponse response) {
        // With a null record the job is removed, and a RUNNING download becomes PAUSED before
        // onError; otherwise the error goes to a CheckCompletionTask on the worker pool.
        if (record == null) {
            synchronized (activeChunks) {
                activeChunks.remove(task);
            }
            if (state == DownloadState.RUNNING) {
                state = DownloadState.PAUSED;
                listener.onError(response.getErrCode(), response.getException());
            }
        } else {
            WorkerPool.getInstance().execute(new CheckCompletionTask(this, task, response));
        }
    }

    @Override
    public void onChunkData(HttpDownloadJob task, BlockRecord record, byte[] buf,
                            String cacheKey) {
        // With a null record, cacheKey names the finished file: state returns to IDLE, not
        // FINISHED, and onComplete receives its MD5 and SHA-256. Block data goes to a
        // WriteChunkTask instead.
        if (record == null) {
            synchronized (activeChunks) {
                activeChunks.remove(task);
            }

            if (state == DownloadState.RUNNING) {
                state = DownloadState.IDLE;
                listener.onComplete(cacheKey, SoterConfigManager.fileMd5(cacheKey),
                        SoterConfigManager.fileSha256(cacheKey), true);
            }
        } else {
            WorkerPool.getInstance().execute(new WriteChunkTask(this, record, buf, task));
        }
    }
}
