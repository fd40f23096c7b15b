/*
 * Chooses which IFruit module serves the stone operations and keeps it updated. At construction it
 * sets up a NativeFruit fallback and registers for load broadcasts. It then either loads the
 * module path saved in preferences or starts a RemoteFetcher with the fallback. A fetcher success
 * marks the manager ready and may start a signature-checked download. A failure clears ready and
 * may fall back to polling through UpdateTask every 1800 seconds. A finished download is saved,
 * broadcast to other processes and loaded through ModuleLoadTask, which swaps active and starts
 * the next update.
 */
package com.weltevo.soter.impl.stone.loader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.weltevo.soter.SoterConfigManager;
import com.weltevo.soter.SoterContext;
import com.weltevo.soter.common.NativeCall;
import com.weltevo.soter.common.ProcessWaitEvent;
import com.weltevo.soter.common.SharedFileLock;
import com.weltevo.soter.ext.perferences.ISoterPerferences;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Scheduler;
import unnamed.WorkerPool;

public class StoneManager implements ModuleDownloader.DownloadListener, RemoteFetcher.Callback {
    /**
     * ModuleLoadTask and the reset branch of decryptData await this and signal it in pairs, so a
     * module swap and a reset do not run together. The constructor signals it once at the end of
     * setup.
     */
    ProcessWaitEvent gate;
    /**
     * Set when a fetch fails with update info, meaning the next downloaded module must be loaded
     * in this process; ModuleLoadTask clears it together with updating.
     */
    AtomicBoolean loadRequested;
    WeakReference<SoterContext> contextRef;
    WeakReference<ISoterPerferences> prefsRef;
    /**
     * The native module, created first and never replaced; the manager uses it whenever no fetch
     * has succeeded, and for jki, ghu and bgt at all times.
     */
    IFruit fallback;
    PluginLoader loader;
    /**
     * Null until the constructor picks the fallback or a ModuleLoadTask sets it; startUpdate does
     * nothing while it is null.
     */
    IFruit active;
    int failCount;
    private AtomicBoolean ready;
    private LoggerHolder logger;
    private String packageName;
    private String loadAction;
    private RemoteFetcher updater;
    private ModuleDownloader downloader;
    private ScheduledFuture pollTask;
    private SharedFileLock fileLock;
    private ModuleDownloader.DownloadListener downloadListener;
    private RemoteFetcher.Callback updateListener;
    AtomicBoolean updating;
    private AtomicBoolean downloading;

    public StoneManager(SoterContext context) {
        this.ready = new AtomicBoolean(false);
        this.gate = new ProcessWaitEvent(true);
        this.loadRequested = new AtomicBoolean(false);
        this.updating = new AtomicBoolean(false);
        this.downloading = new AtomicBoolean(false);
        this.failCount = 0;
        this.fallback = new NativeFruit();
        this.fallback.w(context);
        this.contextRef = new WeakReference<SoterContext>(context);
        this.prefsRef = new WeakReference<ISoterPerferences>(context.getSoterPerferences());
        this.loader = new PluginLoader(context.getContext(),this.fallback);
        this.logger = new LoggerHolder(context.getLogger());
        // handleUpdateInfo needs this lock, so only the process holding it starts downloads; the
        // others get modules through the load broadcast.
        this.fileLock = new SharedFileLock(context.getContext(), "faseksdfeuithsanbcd.lock");
        Context javaCtx = this.contextRef.get().getContext();
        this.packageName = javaCtx.getPackageName();
        this.loadAction = this.packageName + ".LocalLoadAction";
        LoadReceiver receiver = new LoadReceiver(this);
        javaCtx.registerReceiver(receiver,new IntentFilter(this.loadAction));
        this.gate.signal();
        this.downloadListener = this;
        this.updateListener = this;
        // A path saved by an earlier download is loaded on a worker, and ModuleLoadTask calls
        // startUpdate once active is set. With no saved path, the fallback becomes active and the
        // update starts at once.
        String lastModulePath = this.prefsRef.get().getValue("3hjdf8auiehuf84asfe3","");
        if (lastModulePath.isEmpty()) {
            this.active = this.fallback;
            this.startUpdate();
        } else {
            this.loadModule(lastModulePath);
        }
    }

    void loadModule(String modulePath) {
        ModuleLoadTask task = new ModuleLoadTask(this, modulePath);
        WorkerPool.getInstance().execute(task);
    }

    /**
     * Starts a RemoteFetcher with the active module unless one is already running or the manager
     * is ready, and results come back through onSuccess or onFailure. It is synchronized so that
     * isReady, UpdateTask and ModuleLoadTask cannot start two fetchers at once.
     */
    final synchronized void startUpdate() {
        if (this.updating.get()) {
            return ;
        }
        if (this.ready.get()) {
            return ;
        }
        if (this.active != null) {
            this.updater = new RemoteFetcher(this.active, this.contextRef.get());
            this.updater.setCallback(this.updateListener);
            this.updater.start();
            // Set only with a fetcher running; before a module load sets active, a later start
            // runs the handshake.
            this.updating.set(true);
        }
    }

    /**
     * Checks the update info's signature with the active module's bgt and starts a download if it
     * holds. It stops early if another process holds the lock, a download is running, or more than
     * 3 loads in a row have failed.
     */
    private synchronized void handleUpdateInfo(String info) {
        if (!this.fileLock.tryLock()) {
            return ;
        }
        if (this.downloading.get()) {
            return ;
        }
        if (this.failCount > 3) {
            return ;
        }
        try {
            JSONObject jsonObject = new JSONObject(info);
            // The JSON field signature goes into sha256 and the field sha256 into hash, and hash
            // is the checksum given to the downloader.
            String sha256 = jsonObject.getString("signature");
            String hash = jsonObject.getString("sha256");
            String url = jsonObject.getString("url");
            String fileName = jsonObject.getString("fileName");
            int netType = jsonObject.getInt("netType");
            byte[] rawSignature = NativeCall.zxd(sha256);
            // The signed message is a plain concatenation; for example hash "ab", url "u",
            // fileName "m.zip" and netType 1 give "abum.zip1".
            String raw = hash + url + fileName + netType;
            boolean valid = this.active.bgt(rawSignature, raw.getBytes());
            if (valid) {
                this.downloader = new ModuleDownloader(this.contextRef.get(), url, hash, fileName, netType);
                this.downloader.setListener(this.downloadListener);
                this.downloading.set(true);
                this.downloader.start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Schedules UpdateTask after 10 seconds and then every 1800 seconds; the null check keeps a
     * single timer, and onSuccess cancels it.
     */
    private synchronized void schedulePoll() {
        if (this.pollTask == null) {
            this.pollTask = Scheduler.getInstance().scheduleRepeating(new UpdateTask(this),10,1800, TimeUnit.SECONDS);
        }
    }


    public final void close() {
        this.ready.set(false);
        if (this.updater != null) {
            this.updater.stop();
        }
        if (this.downloader != null) {
            this.downloader.cancel();
        }
    }

    public final byte[] signData(byte[] data) {
        if (!this.ready.get()) {
            return null;
        }
        return this.active.cd(data);
    }

    public final byte[] decryptData(byte[] data) {
        if (!this.ready.get()) {
            return null;
        }
        // When active.fh returns exactly the five-byte marker, the manager drops its ready state
        // under the gate, starts a new update and returns null instead of the marker. Any other
        // output, null included, is returned as it is. Rechecking ready inside the gate means only
        // the first of several concurrent callers performs the reset.
        byte[] clear = this.active.fh(data);
        if (clear != null && clear.length == 5) {
            String magic = new String(clear, 0, 5);
            if (magic.equals("2#x&g")) {
                this.gate.await();
                if (!this.ready.get()) {
                    this.gate.signal();
                    return null;
                }
                this.ready.set(false);
                this.startUpdate();
                this.gate.signal();
                return null;
            } else {
                return clear;
            }
        } else {
            return clear;
        }
    }

    public final boolean checkIntegrity(byte[] data) {
        if (!this.ready.get()) {
            return false;
        }
        return this.active.lo(data);
    }

    /**
     * Reading readiness also calls startUpdate when not ready, so polling this method keeps
     * retrying the fetch.
     */
    public final boolean isReady() {
        boolean ready = this.ready.get();
        if (!ready) {
            this.startUpdate();
        }
        return ready;
    }

    public final byte[] wrapData(byte[] data) {
        return this.fallback.jki(data);
    }

    public final byte[] unwrapData(byte[] data) {
        return this.fallback.ghu(data);
    }

    public final byte[] encryptData(byte[] data) {
        IFruit actual = null;
        if (this.ready.get()) {
            actual = this.active;
        } else {
            actual = this.fallback;
        }
        return actual.ytj(data);
    }

    public final boolean verifySignature(byte[] signature, byte[] data) {
        return this.fallback.bgt(signature,data);
    }

    /**
     * Makes the new module current: it deletes the previous module directory when the path
     * differs, saves the new path, and broadcasts it with this process id and the loadRequested
     * flag. It loads the module in this process only when a load was requested. The path goes into
     * the intent encoded with fallback.jki and then NativeCall.zxc.
     */
    @Override
    public void onDownloaded(String modulePath) {
        String lastPath = this.prefsRef.get().getValue("3hjdf8auiehuf84asfe3","");
        if (!lastPath.isEmpty() && !lastPath.equals(modulePath)) {
            SoterConfigManager.deleteRecursively(new File(lastPath));
        }
        this.prefsRef.get().putValue("3hjdf8auiehuf84asfe3",modulePath);
        String path = NativeCall.zxc(this.fallback.jki(modulePath.getBytes()));
        boolean flag = this.loadRequested.get();
        Intent intent = new Intent(this.loadAction);
        intent.putExtra("pid", android.os.Process.myPid());
        intent.putExtra("load", flag);
        intent.putExtra("modulePath", path);
        intent.setPackage(this.packageName);
        Context javaCtx = this.contextRef.get().getContext();
        javaCtx.sendBroadcast(intent);
        if (this.loadRequested.get()) {
            this.loadModule(modulePath);
        }
        this.downloading.set(false);
    }

    /**
     * A failed download or extraction starts polling, and clearing downloading lets a later fetch
     * start a new download.
     */
    @Override
    public void onFailed() {
        this.schedulePoll();
        this.downloading.set(false);
    }

    /**
     * Stops polling and marks the manager ready; only successWithInfo may start a download.
     * updating is cleared last, so no new fetch starts while this runs.
     */
    @Override
    public void onSuccess(int code, String info) {
        if (this.pollTask != null) {
            Scheduler.getInstance().cancel(this.pollTask);
            this.pollTask = null;
        }
        this.ready.set(true);
        if (code == RemoteFetcher.ErrorCode.successWithInfo) {
            this.handleUpdateInfo(info);
        }
        this.updating.set(false);
    }

    @Override
    public void onFailure(int code, String info) {
        this.ready.set(false);
        if (code == RemoteFetcher.ErrorCode.failedWithInfo) {
            // The failure carries update info, so the downloaded module must be loaded, and
            // loadRequested later clears updating in ModuleLoadTask when a download starts.
            this.loadRequested.set(true);
            this.handleUpdateInfo(info);
            if (!this.downloading.get()) {
                this.updating.set(false);
            }
        } else {
            this.updating.set(false);
            this.schedulePoll();
        }
    }
}
