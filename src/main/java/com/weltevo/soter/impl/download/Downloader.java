/*
 * Factory for download tasks: init builds a dispatcher, a poller and a trace handler from the
 * context, and create passes those shared helpers to each new DownloadTask.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.SoterContext;
import com.weltevo.soter.ext.download.DownloadPolicy;
import com.weltevo.soter.ext.download.DownloadRequest;
import com.weltevo.soter.ext.download.IDownloadTask;
import com.weltevo.soter.ext.download.IDownloader;

import java.lang.ref.WeakReference;

import unnamed.DownloadTaskImpl;

public class Downloader implements IDownloader {

    private WeakReference<SoterContext> contextRef;
    private NetworkDispatcher store;
    private DownloadTaskImpl poller;
    private TraceHandler notifier;

    @Override
    public IDownloadTask create(DownloadRequest request, DownloadPolicy policy) {
        // Before init the helpers are null, and tasks made before a later init keep the earlier
        // helpers.
        return new DownloadTask(store, poller, notifier, request, policy);
    }

    @Override
    public void init(SoterContext context) {
        contextRef = new WeakReference<>(context);
        store = new NetworkDispatcher(context);
        poller = new DownloadTaskImpl(context);
        notifier = new TraceHandler(context.getLogger(), context.getRuntime());
    }

    @Override
    public void unInit() {

    }
}
