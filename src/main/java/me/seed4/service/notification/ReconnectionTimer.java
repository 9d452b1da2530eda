/*
 * Schedules reconnection retries with a growing delay on a Handler. The first start from STOPPED
 * waits 1000 ms. Each further start while STARTED adds 3000 ms, giving delays of 1000, 4000 and
 * 7000 ms. The listener's onRetry runs on the Looper thread that called start.
 */
package me.seed4.service.notification;

import android.os.Handler;

import unnamed.Logger;

public class ReconnectionTimer {

    final public int initialDelay = 1000;
    final public int maxDelay = 60*1000;
    final public int delayStep = 3000;
    public int delay;
    public State state;
    public RetryListener listener;
    /**
     * Increased by stop so that retries posted earlier can recognize they are stale.
     */
    private int generation;

    public ReconnectionTimer(RetryListener listener) {
        this.state = State.STOPPED;
        this.listener = listener;
    }

    /**
     * Synchronized so state written on one thread is seen by another.
     */
    public final synchronized State getState() {
        return state;
    }

    public final synchronized void setState(State state) {
        Logger.log("state: " + state);
        this.state = state;
    }

    public void start() {
        Logger.log("start");
        if (getState() == State.STOPPED) {
            delay = initialDelay;
            setState(State.STARTED);
        } else {
            // The delay stops growing once it has reached maxDelay, and each further start keeps
            // it at 60000 ms.
            if (delay >= maxDelay) {
                delay = maxDelay;
            } else {
                delay += delayStep;
            }
        }
        postRetry();
    }

    public void stop() {
        Logger.log("stop");
        generation++;
        setState(State.STOPPED);
    }

    public final void postRetry() {
        // new Handler() binds to the calling thread's Looper, so start must run on a thread that
        // has one, or Android throws.
        Handler handler = new Handler();
        final int posted = generation;
        // The runnable compares the generation it captured with the current one.
        handler.postDelayed(() -> { if (posted == generation) retry(); }, delay);
    }

    /**
     * Retries posted before a stop are dropped, also when the timer was started again since.
     */
    private void retry() {
        // A stop that came after this retry was posted also leaves the state STOPPED, so onRetry
        // is skipped.
        if (getState() == State.STOPPED) {
            return;
        }
        Logger.log("retry");
        listener.onRetry();
    }

    public enum State {
        STOPPED,
        STARTED
    }

    public interface RetryListener {
        void onRetry();
    }
}
