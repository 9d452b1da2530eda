package unnamed;

import java.io.Closeable;
import java.io.IOException;

/**
 * Source of bytes read into a DataBuffer, with its own timeout; callers must close it.
 */
public interface StreamSource extends Closeable {
    long read(DataBuffer sink, long byteCount) throws IOException;
    IoTimeout timeout();
    @Override
    void close() throws IOException;
}
