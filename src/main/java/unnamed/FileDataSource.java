/*
 * Exposes a FileChannel as a ByteSource by handing every read to a ChannelReader that covers the
 * whole file, from offset 0 to the channel's size. The constructor rejects an empty file, and
 * close shuts the reader before the channel.
 */
package unnamed;

import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileDataSource
implements ByteSource {

    public final FileChannel channel;
    public final ChannelReader reader;

    @Override
    public long size() {
        return reader.length;
    }


    public FileDataSource(FileChannel channel)
    throws IOException {
        this.channel = channel;
        // The size check runs before any reader is built, so on an empty file the constructor
        // throws and the caller still holds an open channel.
        if (channel.size() == 0) {
            throw new IOException("File size is 0 bytes");
        }
        reader = new ChannelReader(channel, 0L, channel.size());
        reader.init();
    }


    @Override
    public int readByte(long offset) {
        return reader.read(offset);
    }

    @Override
    public int readBytes(long offset, byte[] buf, int off, int len) {
        return reader.read(offset, buf, off, len);
    }

    @Override
    public void close() {
        try {
            reader.close();
            channel.close();
        } catch (IOException ioe) {
            // sneakyThrow lets close pass the IOException through unchanged, even though the
            // override declares no checked exception.
            throw sneakyThrow(ioe);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
