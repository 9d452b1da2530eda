/*
 * Counts whole seconds since a start moment and reports each new count to a Listener. start and
 * resume derive the count from the stored start time, and a java.util.Timer task then adds one per
 * second. pause and stop only change state; the task sees that on its next run and cancels its own
 * Timer. Fields go through synchronized accessors, and the listener runs while that lock is held.
 */
package me.seed4.service.notification;

import android.text.format.Time;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectionTimer {
    private long started = 0;
    private long tick = 0;
    private State state = State.STOPPED;

    enum State {
        STOPPED,
        COUNTING,
        PAUSED
    }

    public interface Listener {
        void tick(long tick);
    }

    private Listener listener;

    private Timer timer = null;

    ConnectionTimer(Listener listener) {
        this.listener = listener;
    }

    public void start(long started) {
        if(getState() != State.STOPPED) {
            return;
        }

        Time now = new Time();
        now.setToNow();

        // Zero means count from now; otherwise the count picks up from the elapsed time, e.g.
        // started 90500 ms before now gives tick 90.
        if(started == 0) {
            setStarted(now.toMillis(true));
            setTick(0);
        } else {
            setStarted(started);
            setTick((now.toMillis(true) - started) / 1000);
        }

        setState(State.COUNTING);
        task();
    }

    void resume() {
        if(getState() != State.PAUSED) {
            return;
        }
        Time now = new Time();
        now.setToNow();

        // Paused time still counts, because tick comes from the original start: started at T,
        // paused at T+10 s and resumed at T+25 s gives 25.
        setTick((now.toMillis(true) - getStarted()) / 1000);
        setState(State.COUNTING);
        task();
    }

    void pause() {
        if(getState() != State.COUNTING) {
            return;
        }
        setState(State.PAUSED);
    }

    public void stop() {
        setState(State.STOPPED);
        setTick(0);
        setStarted(0);
    }

    public synchronized long getTick() {
        return tick;
    }

    private synchronized void setState(State state) {
        this.state = state;
    }

    private synchronized State getState() {
        return state;
    }

    private synchronized void setStarted(final long started) {
        this.started = started;
    }

    private synchronized long getStarted() {
        return started;
    }

    private synchronized void setTick(final long tick) {
        if(tick != this.tick) {
            this.tick = tick;
            listener.tick(tick);
        }
    }

    private synchronized void incrementTick() {
        setTick(tick + 1);
    }

    private void task() {

        final Timer timer = new Timer();

        // Cancelling the old Timer keeps a single schedule; stop then start within a second would
        // otherwise leave two tasks counting.
        synchronized (this) {
            if(this.timer != null) {
                this.timer.cancel();
            }
            this.timer = timer;
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                State state = getState();

                if(state == State.STOPPED) {
                    timer.cancel();
                    return;
                }

                if(state == State.PAUSED) {
                    timer.cancel();
                    return;
                }

                incrementTick();
            }
        }, 1000, 1000);
    }
}
