/*
 * Counts the bytes passing through to the wrapped stream and reports progress to the request's
 * ProgressListeners. Each write also adds its size to the ThrottledCounter picked for the current
 * source by selectListener. A progress report goes out once the count has grown by stepSize since
 * the last report, or once it reaches threshold. Each report goes straight to the listener, or is
 * posted to the request's Handler if it has one. close flushes every counter and sends a last
 * report.
 */
package unnamed;

import android.os.Handler;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class ProgressOutputStream extends FilterOutputStream implements KeyedStreamListener {
    /**
     * Read once from SdkConfig when the stream is built.
     */
    public final long stepSize;
    public final ObservableItemList request;

    public final Map<ProgressSource, ThrottledCounter> listeners;
    /**
     * Counter that receives the byte counts of current writes; it is null until selectListener
     * picks one, and then writes update no counter.
     */
    public ThrottledCounter listener;

    public long bytesWritten;
    /**
     * Value of bytesWritten at the last report; reports happen only when bytesWritten exceeds it.
     */
    public long lastNotified;

    /**
     * Sent to listeners as the total, and also a trigger: once reached, every write that adds
     * bytes causes a report.
     */
    public long threshold;

    public ProgressOutputStream(OutputStream out, ObservableItemList notify, Map<ProgressSource, ThrottledCounter> listeners, long threshold) {
        super(out);
        this.request = notify;
        this.listeners = listeners;
        this.threshold = threshold;
        this.stepSize = SdkConfig.getProgressStepSize();
    }

    /**
     * With stepSize 8192 and lastNotified 0, a 4000-byte write sends no report, and a following
     * 5000-byte write reaches 9000 ≥ 8192 and sends one.
     */
    public final void advance(long amount) {
        if (listener != null) {
            listener.accumulate(amount);
        }
        bytesWritten += amount;
        if (bytesWritten >= lastNotified + stepSize || bytesWritten >= threshold) {
            notifyProgress();
        }
    }

    public final void notifyProgress() {
        if (bytesWritten > lastNotified) {
            for (ObservableItemList.ChangeListener lsn : request.getListeners()) {
                if (lsn instanceof ObservableItemList.ProgressListener) {
                    Handler h = request.getHandler();
                    final ObservableItemList.ProgressListener listener = ((ObservableItemList.ProgressListener) lsn);
                    // Without a Handler the listener runs on the writing thread. A posted runnable
                    // reads the fields when it runs, so it may report a larger count than existed
                    // when it was posted.
                    if (h == null) {
                        listener.onProgress(request, bytesWritten, threshold);
                    } else {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(getRequest(ProgressOutputStream.this), getBytesWritten(ProgressOutputStream.this), getThreshold(ProgressOutputStream.this));
                            }
                        });
                    }
                }
            }
            // Updated once after all listeners are served, so a repeat call with no new bytes
            // sends nothing.
            lastNotified = bytesWritten;
        }
    }

    // Accessors used by the posted progress callback
    public static ObservableItemList getRequest(ProgressOutputStream PIS) {
        return PIS.request;
    }

    public static long getBytesWritten(ProgressOutputStream PIS) {
        return PIS.bytesWritten;
    }

    public static long getThreshold(ProgressOutputStream PIS) {
        return PIS.threshold;
    }

    @Override
    public void close() throws IOException {
        // The wrapped stream closes first; if that throws, the counters are not flushed and no
        // final report is sent.
        super.close();
        for (ThrottledCounter counter : listeners.values()) {
            counter.flush();
        }
        notifyProgress();
    }

    @Override
    public void selectListener(ProgressSource id) {
        // A null id, or an id missing from the map, leaves no counter selected.
        this.listener = (id == null) ? null : listeners.get(id);
    }

    @Override
    public void write(int oneByte) throws IOException {
        // Each write is counted only after the wrapped stream accepts it, so a write that throws
        // adds nothing to the progress.
        out.write(oneByte);
        advance(1);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        out.write(buffer);
        advance(buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
        advance(length);
    }
}
