/*
 * Callbacks a chunk download job uses to report an error response, or received data with its cache
 * key, to its controller.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.ext.httpnetwork.HttpResponse;

import unnamed.BlockRecord;

public interface ChunkListener {

    void onChunkError(HttpDownloadJob task, BlockRecord record, HttpResponse response);
    void onChunkData(HttpDownloadJob task, BlockRecord record, byte[] data, String cacheKey);
}
