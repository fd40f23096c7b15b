/*
 * FileFilter that DownloadRecord uses only for its side effects while scanning a directory. For
 * each candidate .xevalnk file it parses the parceled record. On a match it stores the file and
 * its filePath in the DownloadRecord and sets found, and it deletes record files it finds stale.
 */
package unnamed;

import android.os.Parcel;

import com.weltevo.soter.SoterConfigManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

final class RecordFileFilter implements FileFilter {

    RecordFileFilter(DownloadRecord record) {
        this.record = record;
    }

    @Override
    public final boolean accept(File recordFile) {
        DownloadRecord record = this.record;
        if (record.found.get()) {
            return false;
        }
        String fileName = recordFile.getName();
        // Names shorter than the 8-character suffix, and files of 10240 bytes or more, are skipped
        // before any read.
        if (fileName.length() < 8 || recordFile.length() >= 10240) {
            return false;
        }
        fileName = fileName.substring(fileName.length() - 8);
        // The suffix check ignores case.
        if (!fileName.toLowerCase().equals(".xevalnk")) {
            return false;
        }
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(recordFile);
            byte[] content = new byte[(int) recordFile.length()];
            stream.read(content);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(content, 0, content.length);
            parcel.setDataPosition(0);
            // A file with the wrong marker is left alone, but a file with the marker and another
            // version is deleted.
            if (!((String) SoterConfigManager.readObject(parcel)).equals("XEVADOWNLOADFILELNKRECORD")) {
                return false;
            }
            String version = (String) SoterConfigManager.readObject(parcel);
            if (!version.equals("1.0")) {
                recordFile.delete();
                return false;
            }
            String tag = (String) SoterConfigManager.readObject(parcel);
            String url = (String) SoterConfigManager.readObject(parcel);
            // Stored on the record before matching, so after a rejected file it holds that file's
            // path.
            record.filePath = (String) SoterConfigManager.readObject(parcel);
            // A case-insensitive URL match wins regardless of tag if the linked file still exists.
            // If that file is gone, the record file is deleted.
            if (record.url != null &&
                    url != null &&
                    record.url.toLowerCase().equals(url.toLowerCase()) &&
                    record.filePath != null) {
                if (new File(record.filePath).exists()) {
                    record.recordFile = recordFile;
                    record.found.set(true);
                    return true;
                }
                recordFile.delete();
                return false;
            }

            // Without a URL match, the tag must be equal. A file whose tag matches but whose URL
            // differs is deleted.
            if (!tag.equals(record.tag)) {
                return false;
            }

            if (record.url != null && url != null && !record.url.toLowerCase().equals(url.toLowerCase())) {
                recordFile.delete();
                return false;
            }

            if (new File(record.filePath).exists()) {
                record.recordFile = recordFile;
                record.found.set(true);
                return true;
            }
            recordFile.delete();
            return false;
        } catch (FileNotFoundException ignore) {
            return false;
        } catch (RuntimeException ignore) {
            return false;
        } catch (IOException ignore) {
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    private DownloadRecord record;
}
