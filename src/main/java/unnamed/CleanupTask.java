/*
 * Cleanup job for a DownloadCache that runs only when its process record store reports no live
 * process: it then deletes the source, data file and block cache, clears the store and cancels the
 * flush task.
 */
package unnamed;

final class CleanupTask extends SafeTask {
    CleanupTask(DownloadCache downloadCache) {
        this.owner = downloadCache;
    }

    @Override
    public final void doWork() {
        if (this.owner.recordStore.hasNoLiveProcess()) {
            this.owner.source.delete();
            DownloadCache.deleteDataFile(this.owner);
            DownloadCache.releaseBlockCache(this.owner);
            this.owner.recordStore.clear();
            Scheduler.getInstance().cancel(this.owner.flushTask);
        }
    }

    private DownloadCache owner;
}
