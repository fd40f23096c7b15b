/*
 * Wraps a file that is sized up front and then filled block by block at given offsets. The sizing
 * constructor creates the file at the requested length only if it doesn't exist yet and ignores IO
 * errors. The path-only constructor just wraps the path. writeAt is synchronized, so block writes
 * don't interleave.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class PreallocatedFile {
    public PreallocatedFile(String path, long size) {
        this.file = new File(path);
        if (!this.file.exists()) {
            RandomAccessFile rafile = null;
            try {
                rafile = new RandomAccessFile(this.file, "rw");
                rafile.setLength(size);
            } catch (IOException ignore) {
            } finally {
                if (rafile != null) {
                    try {
                        rafile.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
    }

    public PreallocatedFile(String path) {
        this.file = new File(path);
    }

    public String getPath() {
        return this.file.getAbsolutePath();
    }

    public synchronized void writeAt(BlockRecord block, byte[] data) throws IOException {
        RandomAccessFile rafile = null;
        FileChannel channel = null;
        // Writes only for a block whose done flag is set. After delete, file is null and writeAt
        // does nothing.
        if (this.file != null && block.done) {
            try {
                rafile = new RandomAccessFile(this.file, "rw");
                channel = rafile.getChannel();
                channel.position(block.start);
                ByteBuffer buf = ByteBuffer.wrap(data);
                // A channel write may store fewer bytes than remain, so it repeats until the
                // buffer is empty. force then pushes content and metadata to storage before
                // returning.
                while (buf.hasRemaining()) {
                    channel.write(buf);
                }
                channel.force(true);
            } finally {
                if (channel != null) {
                    channel.close();
                }
                if (rafile != null) {
                    rafile.close();
                }
            }
        }
    }

    public void delete() {
        this.file.delete();
        this.file = null;
    }

    private File file;
}
