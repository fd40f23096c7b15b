/*
 * Keeps a resumable download split into fixed-size blocks, with block contents in a preallocated
 * side file and progress in a record file at source.filePath. The record file holds a Parcel
 * header in its first 10240 bytes, an 8-byte little-endian count of bytes written at offset 10240,
 * and, from offset 10248, one 24-byte record per block (flag, start, end, done) followed by a -1
 * marker. The constructor runs under a lock shared across processes and either reuses a record
 * file whose header matches the server's length and modification time or rebuilds it. Callers then
 * loop over nextPendingRecord and writeData, and startFlushTask releases the per-file lock and
 * starts a repeating CleanupTask. Each file access synchronizes on the instance, which is also the
 * monitor releaseBlockCache takes.
 */
package unnamed;

import static com.weltevo.soter.SoterConfigManager.readObject;
import static com.weltevo.soter.SoterConfigManager.writeObject;

import android.content.Context;
import android.os.Parcel;

import com.weltevo.soter.common.SharedFileLock;
import com.weltevo.soter.impl.download.ProbeListener.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DownloadCache {
    /**
     * Record file holding the header, the byte counter and the block records; deleteDataFile
     * deletes it and sets this to null.
     */
    File dataFile;
    ProcessRecordStore recordStore;
    /**
     * Preallocated file that receives block contents; the header stores its path, so a reused
     * header points back to the same file.
     */
    PreallocatedFile blockCache;
    DownloadRecord source;
    ScheduledFuture flushTask;
    private String cacheKey;
    /**
     * Bytes per block. The constructor argument replaces this default, and readHeader replaces it
     * again with 64 KiB for a "1.0" header or with the stored value for a "2.0" header, so a
     * reused file's records decode with the size stored with them.
     */
    private int blockSize = 1024 * 32;
    private FileInfo info;
    /**
     * Running total of content bytes passed to writeData, mirrored on disk at offset 10240 so a
     * reopened cache resumes with the same count.
     */
    private long bytesWritten;
    private SharedFileLock fileLock;
    private File processFile;
    private Context context;
    /**
     * Byte position, not a record index, of the next record nextPendingRecord reads; readRecord
     * divides it by blockSize to get the index.
     */
    private int readIndex = 0;

    /**
     * 创建下载缓存，该过程会去搜索当前文件是否已经建立了缓存，不管是不是其他程序建立的
     */
    public DownloadCache(Context ctx, DownloadRecord source, final FileInfo info, final int blockSz) {
        this.blockSize = blockSz;
        this.context = ctx;
        this.source = source;
        this.info = info;
        // 缓存文件锁
        SharedFileLock dataLock = new SharedFileLock(ctx, "asdfejighiehudae.lock");
        dataFile = new File(source.filePath);
        fileLock = new SharedFileLock(dataFile.getAbsolutePath());
        // Held across the existence check and the create-or-reuse step, and released before
        // ProcessRecordStore is opened.
        dataLock.lockBlocking();
        if (!dataFile.exists()) {
            createFile(); // 文件不存在，只能创建一个新的
        } else {
            // 是否可以作为原缓存文件继续使用呢？
            openOrCreate();
        }
        dataLock.unlock();
        dataLock.close();
        // processFile is set by whichever of createFile or readHeader ran, so this must follow
        // that branch.
        recordStore = new ProcessRecordStore(ctx, processFile.getAbsolutePath());
        recordStore.updateProcessCount(false);
    }

    private void createFile() {
        try {
            // Set before writeHeader because the header stores this path.
            processFile = new File(source.filePath + ".process");
            cacheKey = source.tag;
            // A fresh record file starts with zero progress: writeHeader sizes the file,
            // initRecords fills the records, and saveBytesWritten stores the zero counter.
            bytesWritten = 0;
            writeHeader();
            initRecords();
            saveBytesWritten();
        } catch (Exception ignored) {

        }
    }

    /**
     * 若已有缓存文件的文件头有效则继续使用，否则重新创建
     */
    private void openOrCreate() {
        try {
            // readHeader returns true only when the stored length and modification time match info
            // and the preallocated file has the expected size; any other outcome, or an exception
            // such as a failed cast, rebuilds from scratch.
            if (!readHeader()) {
                createFile();
            } else {
                // Resumes the counter from disk instead of keeping zero.
                loadBytesWritten();
                return;
            }
        } catch (Exception ignored) {
            createFile();
        }
    }

    private boolean readHeader() {
        synchronized (this) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(dataFile);
                // The header area is 10240 bytes, so the whole region is read and handed to
                // Parcel; the header writeHeader marshals must fit inside it.
                byte[] data = new byte[1024 * 10];
                fis.read(data);
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(data, 0, data.length);
                parcel.setDataPosition(0); // 设置指针位置为0
                String format = (String) readObject(parcel);
                // The magic string rejects files that are not record files of this format.
                if (format == null || (!format.equals("XEVAFILERECORD"))) {
                    return false;
                }
                String version = (String) readObject(parcel);
                if (version == null) {
                    return false;
                } else {
                    // A "1.0" header carries no block size and implies 64 KiB; a "2.0" header
                    // stores the size right after the version, matching writeHeader's field order.
                    if (version.equals("1.0")) {
                        blockSize = 1024 * 64;
                    } else if (version.equals("2.0")) {
                        blockSize = (Integer) readObject(parcel);
                    } else {
                        return false;
                    }
                }
                cacheKey = (String) readObject(parcel);
                if (cacheKey == null) {
                    return false;
                }
                // Fields are read in the order writeHeader wrote them: key, length, modification
                // time, preallocated path, process file path.
                long length = (Long) readObject(parcel);
                long lastModified = (Long) readObject(parcel);
                String file = (String) readObject(parcel);
                if (file == null) {
                    return false;
                }
                File preFile = new File(file);
                if (preFile.exists()) {
                    processFile = new File((String) readObject(parcel));
                    if (info != null) {
                        // 当前文件的内容，是不是和缓存头文件保存的一致呢？
                        if (length == info.contentLength && lastModified == info.lastModified) {
                            // A preallocated file whose size differs from the content length is
                            // deleted before the rebuild.
                            if (preFile.length() != info.contentLength) {
                                preFile.delete();
                                return false;
                            } else {
                                blockCache = new PreallocatedFile(file, info.contentLength);
                            }
                        } else {
                            return false;
                        }
                    } else {
                        // With no server info the block cache is opened, but false is still
                        // returned, so openOrCreate goes on to createFile.
                        blockCache = new PreallocatedFile(file);
                        return false;
                    }
                    return true;
                } else {
                    return false;
                }
            } catch (FileNotFoundException e) {
                return false;
            } catch (IOException e) {
                return false;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * 写入文件头、以及创建文件主体的空间
     */
    private void writeHeader() {
        synchronized (this) {
            RandomAccessFile file = null;
            FileChannel channel = null;
            try {
                // Preallocates the block file beside the record file, with the suffix
                // .downloadcache, sized to the full content length.
                blockCache = new PreallocatedFile(dataFile.getAbsolutePath() + ".downloadcache", info.contentLength);
                Parcel parcel = Parcel.obtain();
                writeObject(parcel, "XEVAFILERECORD");
                writeObject(parcel, "2.0");
                writeObject(parcel, blockSize);
                writeObject(parcel, source.tag);
                writeObject(parcel, info.contentLength); // 服务端完整的文件长度
                writeObject(parcel, info.lastModified);  // 最终修改时间
                writeObject(parcel, blockCache.getPath()); // 预分配的文件的路径
                writeObject(parcel, processFile.getAbsolutePath());
                byte[] bytes = parcel.marshall();
                // Ceiling division for the block count; e.g. contentLength 100000 with blockSize
                // 32768 gives 3 remainder 1696, so 4 records.
                long recordLen = (info.contentLength % blockSize != 0) ? info.contentLength / blockSize + 1 : info.contentLength / blockSize;
                file = new RandomAccessFile(dataFile, "rw");
                // 10248 is the 10240-byte header area plus the 8-byte counter, and each record
                // takes 4+8+8+4 = 24 bytes, so 4 records give 10344; the -1 marker from
                // initRecords extends the file by 4 more bytes.
                file.setLength(10248 + recordLen * (4 + 8 + 8 + 4));
                file.seek(0);
                channel = file.getChannel();
                channel.position(0);
                ByteBuffer buffer = ByteBuffer.wrap(bytes);
                while (buffer.hasRemaining())
                    channel.write(buffer);
                channel.force(true);
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                try {
                    if (channel != null) {
                        channel.close();
                    }
                    if (file != null) {
                        file.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 读取总大小
     */
    public final void loadBytesWritten() {
        synchronized (this) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(dataFile);
                // The counter sits right after the 10240-byte header area.
                fis.skip(10240);
                byte[] data = new byte[8];
                if (fis.read(data) == data.length) {
                    // Little-endian decode; e.g. the hex bytes 10 27 00 00 00 00 00 00 give 0x2710
                    // = 10000. A short read leaves the progress at zero.
                    bytesWritten = (data[0] & 0xFF) | ((data[1] & 0xFF)) << 8
                            | (long) ((data[2] & 0xFF)) << 16
                            | (long) ((data[3] & 0xFF)) << 24
                            | (long) ((data[4] & 0xFF)) << 32
                            | (long) ((data[5] & 0xFF)) << 40
                            | (long) ((data[6] & 0xFF)) << 48
                            | (long) ((data[7] & 0xFF)) << 56;
                } else {
                    bytesWritten = 0L;
                }
            } catch (FileNotFoundException e) {
                bytesWritten = 0L;
            } catch (IOException e) {
                bytesWritten = 0L;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * 写入总大小
     */
    private void saveBytesWritten() {
        synchronized (this) {
            RandomAccessFile file = null;
            FileChannel channel = null;
            try {
                file = new RandomAccessFile(dataFile, "rw");
                channel = file.getChannel();
                // Same offset and byte order that loadBytesWritten reads.
                channel.position(10240);
                byte[] data = new byte[8];
                data[7] = (byte) ((bytesWritten >> 56) & 0xFF);
                data[6] = (byte) ((bytesWritten >> 48) & 0xFF);
                data[5] = (byte) ((bytesWritten >> 40) & 0xFF);
                data[4] = (byte) ((bytesWritten >> 32) & 0xFF);
                data[3] = (byte) ((bytesWritten >> 24) & 0xFF);
                data[2] = (byte) ((bytesWritten >> 16) & 0xFF);
                data[1] = (byte) ((bytesWritten >> 8) & 0xFF);
                data[0] = (byte) (bytesWritten & 0xFF);
                ByteBuffer buffer = ByteBuffer.wrap(data);
                while (buffer.hasRemaining())
                    channel.write(buffer);
                channel.force(true);
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                try {
                    if (channel != null) {
                        channel.close();
                    }
                    if (file != null) {
                        file.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 初始化文件块
     */
    private void initRecords() {
        synchronized (this) {
            RandomAccessFile file = null;
            FileChannel channel = null;
            try {
                file = new RandomAccessFile(dataFile, "rw");
                channel = file.getChannel();
                // Records start right after the header area and the counter.
                channel.position(10248);
                ByteBuffer buffer = ByteBuffer.allocate(4 + 8 + 8 + 4);
                long startPos = 0;
                long dataSize = info.contentLength;
                while (startPos < dataSize) {
                    // Each record is flag 1, start, inclusive end, and done 0; with blockSize
                    // 32768 and length 100000 the starts are 0, 32768, 65536 and 98304, and the
                    // last end, 131071, runs past the content length.
                    buffer.putInt(1);
                    buffer.putLong(startPos);
                    long endPos = startPos + blockSize - 1;
                    buffer.putLong(endPos);
                    buffer.putInt(0);
                    buffer.flip();
                    while (buffer.hasRemaining())
                        channel.write(buffer);
                    channel.force(true);
                    buffer.clear();
                    startPos = endPos + 1;
                }
                // After clear only the 4-byte -1 marker is put, so flip limits the write to those
                // bytes; readRecord stops when it reaches this marker.
                buffer.putInt(-1);
                buffer.flip();
                while (buffer.hasRemaining())
                    channel.write(buffer);
                channel.force(true);
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                try {
                    if (channel != null) {
                        channel.close();
                    }
                    if (file != null) {
                        file.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 读取包含指定位置的块记录，超出范围或遇到结束标记时返回 null
     */
    private BlockRecord readRecord(long position) throws IOException {
        synchronized (this) {
            // A position equal to contentLength still reads; only larger positions return null
            // without touching the file.
            if (position > info.contentLength) {
                return null;
            }
            BlockRecord ret = new BlockRecord();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(dataFile);
                // The record index is position / blockSize, so any position inside a block finds
                // that block's record; e.g. 70000 / 32768 = 2 reads at 10248 + 48 = 10296.
                fis.skip(10248 + position / blockSize * (4 + 8 + 8 + 4));
                byte[] data = new byte[4 + 8 + 8 + 4];
                // A short read, such as one past the end of the file, counts as no record.
                if (fis.read(data, 0, data.length) == data.length) {
                    ByteBuffer buffer = ByteBuffer.wrap(data);
                    int flag = buffer.getInt();
                    if (flag == -1) {
                        return null;
                    }
                    ret.start = buffer.getLong();
                    ret.end = buffer.getLong();
                    int tmp = buffer.getInt();
                    // Any nonzero done value counts as written.
                    if (tmp == 0) {
                        ret.done = false;
                    } else {
                        ret.done = true;
                    }
                } else {
                    return null;
                }
            } catch (FileNotFoundException e) {
                // A missing record file surfaces as an IOException, the type callers already
                // handle.
                throw new IOException(e.toString());
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
            return ret;
        }
    }


    /**
     * 写入缓存内容，并在缓存文件的记录中更新该块的写入标识
     */
    public final void writeData(BlockRecord record, byte[] content) throws IOException {
        synchronized (this) {
            blockCache.writeAt(record, content); // 禁止多线程同时写入磁盘
            synchronized (this) {
                // The flag is only updated for records that start inside the content length; the
                // block data above is written either way.
                if (record.start <= info.contentLength) {
                    // 将文件中该块记录的写入标识更新为 record.done
                    RandomAccessFile fos = null;
                    FileChannel channel = null;
                    try {
                        fos = new RandomAccessFile(dataFile, "rw");
                        channel = fos.getChannel();
                        // The done field lies 4 flag + 8 start + 8 end bytes into the record; e.g.
                        // start 32768 with blockSize 32768 writes at 10248 + 24 + 20 = 10292.
                        channel.position(10248 + record.start / blockSize * (4 + 8 + 8 + 4) + 4 + 8 + 8);
                        ByteBuffer buffer = ByteBuffer.allocate(4);
                        if (record.done) {
                            buffer.putInt(1);
                        } else {
                            buffer.putInt(0);
                        }
                        buffer.flip();
                        while (buffer.hasRemaining())
                            channel.write(buffer);
                        channel.force(true);
                    } catch (FileNotFoundException e) {
                        throw new IOException(e.toString());
                    } finally {
                        if (channel != null) {
                            channel.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    }
                }
            }
            // Adds the length of the content passed in, not the block span, and persists the new
            // total on every call, even when the flag update was skipped.
            bytesWritten += content.length;
            saveBytesWritten();
        }
    }

    /**
     * 返回下一个尚未写入的块记录，没有则返回 null
     */
    public final BlockRecord nextPendingRecord() throws IOException {
        synchronized (this) {
            while (true) {
                // Each call resumes from readIndex and skips records already marked done.
                BlockRecord record = readRecord(readIndex);
                if (record == null) {
                    return null;
                }
                // Advanced before a pending record is returned, so the next call moves past it;
                // readIndex only ever grows within an instance.
                readIndex += blockSize;
                if (!record.done) {
                    return record;
                }
            }
        }
    }

    public final String getCacheKey() {
        // Returns the preallocated file's path, not the cacheKey field read from the header.
        return blockCache.getPath();
    }

    public final boolean isLocked() {
        // Delegates to tryLock on the per-file lock and returns its result.
        return fileLock.tryLock();
    }

    /**
     * 释放文件锁并启动定时任务
     */
    public final void startFlushTask() {
        synchronized (this) {
            // Calls after the first return without rescheduling or touching the lock again.
            if (flushTask != null) {
                return;
            }
            recordStore.updateProcessCount(true);
            fileLock.unlock();
            fileLock.close();
            // CleanupTask runs immediately and then every 10 seconds, holding a reference to this
            // cache.
            flushTask = Scheduler.getInstance().scheduleRepeating(new CleanupTask(this), 0, 10, TimeUnit.SECONDS);
        }
    }

    public final long getBytesWritten() {
        return bytesWritten;
    }

    // 删除缓存数据文件
    static void deleteDataFile(DownloadCache cache) {
        // Clears the field so a second call does nothing.
        if (cache.dataFile != null) {
            cache.dataFile.delete();
            cache.dataFile = null;
        }
    }

    // 释放预分配的块缓存文件
    static void releaseBlockCache(DownloadCache cache) {
        // Uses the same monitor as the instance methods, so the block file is not deleted during a
        // writeData in this process; nulling the field makes a second call do nothing.
        synchronized (cache) {
            if (cache.blockCache != null) {
                cache.blockCache.delete();
                cache.blockCache = null;
            }
        }
    }
}
