/*
 * Links a download's tag and URL to a stored file path through a small record file with the
 * .xevalnk suffix, placed beside the base path. The constructor scans the base path's parent
 * directory with RecordFileFilter, which fills filePath and recordFile and sets found when a
 * matching record exists, and isFound reports that result. save parcels a marker, a version, the
 * tag, the URL and filePath into the record file, and delete removes that file. save and delete
 * synchronize on the instance.
 */
package unnamed;

import android.os.Parcel;

import com.weltevo.soter.SoterConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DownloadRecord {
    public DownloadRecord(String tag, String url, String basePath) {
        this.found = new AtomicBoolean(false);
        this.tag = tag;
        this.url = url;
        this.basePath = basePath;
        // the filter picks up an existing link record as a side effect
        File baseDir = new File(basePath).getParentFile();
        // The array returned here is discarded. Once found is set, the filter rejects every
        // remaining file, so at most one record is taken.
        baseDir.listFiles(new RecordFileFilter(this));
    }

    public final boolean isFound() {
        return this.found.get();
    }

    public final void save() {
        synchronized (this) {
            Parcel parcel = Parcel.obtain();
            SoterConfigManager.writeObject(parcel, "XEVADOWNLOADFILELNKRECORD");
            SoterConfigManager.writeObject(parcel, "1.0");
            SoterConfigManager.writeObject(parcel, this.tag);
            SoterConfigManager.writeObject(parcel, this.url);
            SoterConfigManager.writeObject(parcel, this.filePath);
            parcel.setDataPosition(0);

            byte[] bytes = parcel.marshall();
            // The record sits at basePath plus the same suffix that RecordFileFilter matches.
            String filePath = this.basePath + ".xevalnk";
            this.recordFile = new File(filePath);
            FileOutputStream stream = null;

            // An IOException is swallowed, so save gives no sign of failure, while recordFile
            // still points at the path.
            try {
                // Opened without append, so saving again replaces the earlier record
                // rather than adding a second one after it.
                stream = new FileOutputStream(this.recordFile, false);
                stream.write(bytes);
            } catch (IOException ignore) {
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
    }

    public final void delete() {
        synchronized (this) {
            if (this.recordFile != null) {
                this.recordFile.delete();
                this.recordFile = null;
            }
        }
    }

    /**
     * Set by RecordFileFilter on a match, and read by it before each candidate file.
     */
    AtomicBoolean found;

    public String tag;
    public String url;
    private String basePath;
    public String filePath;
    File recordFile;
}
