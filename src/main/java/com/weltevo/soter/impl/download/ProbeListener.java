/*
 * Callbacks for a size probe's outcome, with FileInfo holding the probed length, modification time
 * and range flag.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.ext.httpnetwork.HttpResponse;

public interface ProbeListener {


    public static final class FileInfo {

        /**
         * -1 is the starting value until a response's values are copied in.
         */
        public long contentLength = -1;
        public long lastModified = -1;
        public boolean partial = false;
    }

    void onFileInfo(FileInfo fileInfo);
    void onFailed(HttpResponse.ErrorCode errCode, String emsg);
}
