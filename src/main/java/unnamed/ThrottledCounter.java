package unnamed;

import android.os.Handler;

/**
 * Lets you accumulate progress data packets and report progress, but only
 * at the prescribed throttled interval (in order to avoid spamming with updates)
 */
public class ThrottledCounter {

    public final ProgressSource source;
    public final Handler handler;

    /**
     * Compared with item counts in accumulate, not with time: a report is due once total has grown
     * this much since the last report.
     */
    public final long intervalMillis;

    // Number of items to expect
    public long pending;

    // Total number of items received
    public long total;

    // Count the last time we reported progress
    public long lastReported;

    /**
     *
     * @param handler The handler to post progress updates on, or null to report directly
     * @param source The source whose callback receives progress updates
     */
    public ThrottledCounter(Handler handler, ProgressSource source) {
        this.source = source;
        this.handler = handler;
        this.intervalMillis = SdkConfig.getProgressThreshold();
    }

    /**
     * Record the arrival of another batch of items.
     * @param n Number of items
     */
    public void accumulate(long n) {
        // With a step of 100 and pending 250, totals 40 and 90 stay quiet, 130 reports, then 230,
        // then 250 because it reaches pending.
        total += n;
        // If we arrived to a reporting threshold; or we already got all
        // the data
        if (total >= lastReported + intervalMillis || total >= pending) {
            flush();
        }

    }

    /**
     * Set items progress target
     * @param n Progress denominator
     */
    public void addPending(long n) {
        // Targets add up across calls, so several batches can share one progress total.
        pending += n;
    }

    public void flush() {
        // Don't report if nothing new has arrived since the last report
        if (total <= lastReported) {
            return;
        }

        final ProgressSource.SourceState state = source.getCallback();

        // Don't report an update without a listener, or impossible total size
        final long reportedPending = pending;
        // A skip here leaves lastReported unchanged, so the next call tries again with the newer
        // total.
        if (reportedPending <= 0 || !(state instanceof ProgressSource.SourceListener)) {
            return;
        }

        // Copied into finals so a posted report carries the values from this moment, not later
        // field changes.
        final long reportedTotal = total;
        final ProgressSource.SourceListener listener = (ProgressSource.SourceListener) state;
        if (handler == null) {
            listener.onProgress(reportedTotal, reportedPending);
        } else {
            // Report on the handler's thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(reportedTotal, reportedPending);
                }
            });
        }

        // Advanced as soon as the report is sent or posted, even before a posted report runs.
        lastReported = total;

    }

}
