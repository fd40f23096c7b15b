// Stand-in for the apollon REST client (outside code): multipart upload body; only its progress listener is used.
package com.baidu.apollon.restnet;

public class RestMultipartEntity {

    /** Told how many bytes of an upload have been written. */
    public interface ProgressListener {
        void onProgress(long written, long total);
    }
}
