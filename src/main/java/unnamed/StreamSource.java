package unnamed;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;
import okio.Timeout;

/**
 * Source of bytes read into a Buffer, with its own timeout; callers must close it.
 */
public interface StreamSource extends Closeable {
    long read(Buffer sink, long byteCount) throws IOException;
    Timeout timeout();
    @Override
    void close() throws IOException;
}
