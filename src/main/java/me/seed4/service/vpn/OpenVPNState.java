/*
 * Shared record of the VPN session state, the transfer byte counts and the connection start time,
 * with observer lists for state and byte-count changes. Writers call setState and setByteCount.
 * Each setter does nothing if the value is unchanged; otherwise it stores the value, logs it and
 * calls every registered listener. A listener added late is told the current value at once and
 * then hears later changes. Every public method is synchronized on the instance, so listener
 * callbacks run while its lock is held.
 */
package me.seed4.service.vpn;

import android.text.format.Time;

import java.util.Vector;

import javax.inject.Inject;

import me.seed4.log.Seed4MeLog;

public class OpenVPNState {
    //CallBacks
    private Vector<StateListener> stateListenerList = new Vector<>();
    private Vector<ByteCountListener> byteCountListenerList = new Vector<>();
    //Data
    private ByteCount currentByteCount = new ByteCount();
    private ServiceState serviceState = ServiceState.DISCONNECTED;
    private long started = 0;
    private final Seed4MeLog log;

    @Inject
    public OpenVPNState(Seed4MeLog log) {
        this.log = log;
    }

    /**
     * A listener already in the list, by equals, is ignored. A new one is first called with the
     * current counts and only then added, so it never misses the starting value.
     */
    public synchronized void addByteCountListener(ByteCountListener newListener) {
        if (!byteCountListenerList.contains(newListener)) {
            newListener.byteCountChanged(currentByteCount.getIn(), currentByteCount.getOut());
            byteCountListenerList.add(newListener);
        }
    }

    public synchronized void removeByteCountListener(ByteCountListener listener) {
        byteCountListenerList.remove(listener);
    }

    public synchronized void setByteCount(long in, long out) {
        if (getByteCount().getIn() != in || getByteCount().getOut() != out) {
            getByteCount().setIn(in);
            getByteCount().setOut(out);
            log.d("ByteCount Changed: in - " + in + ", out - " + out);
            // Iterates over a copy so that a listener may add or remove listeners from inside its
            // callback without hitting the Vector's fail-fast iterator.
            for (ByteCountListener listener : new Vector<>(byteCountListenerList)) {
                listener.byteCountChanged(getByteCount().getIn(), getByteCount().getOut());
            }
        }
    }

    /**
     * Returns the live counter that setByteCount mutates in place, not a snapshot.
     */
    public synchronized ByteCount getByteCount() {
        return currentByteCount;
    }

    /**
     * Same rule as the byte-count listeners: duplicates are ignored, and a new listener gets the
     * current state before being added.
     */
    public synchronized void addStateListener(StateListener newListener) {
        if (!stateListenerList.contains(newListener)) {
            newListener.serviceStateChanged(getState());
            stateListenerList.add(newListener);
        }

    }

    public synchronized void removeStateListener(StateListener listener) {
        stateListenerList.remove(listener);
    }

    public synchronized ServiceState getState() {
        return serviceState;
    }

    public synchronized void setState(ServiceState newServiceState) {
        if (getState() != newServiceState) {
            serviceState = newServiceState;
            log.d("State Changed: " + getState().toString());
            for (StateListener listener : new Vector<>(stateListenerList)) {
                listener.serviceStateChanged(getState());
            }
            // The start time is recorded after the listeners run, so started() read inside
            // serviceStateChanged(CONNECTED) still returns the previous value. States other than
            // CONNECTED and DISCONNECTED keep the existing start time.
            if (newServiceState == ServiceState.CONNECTED) {
                Time time = new Time();
                time.setToNow();
                started = time.toMillis(true);
            } else if (newServiceState == ServiceState.DISCONNECTED) {
                started = 0;
            }
        }
    }

    /**
     * Milliseconds since the epoch when CONNECTED was last entered; 0 before any connection and
     * after DISCONNECTED.
     */
    public synchronized long started() {
        return started;
    }

    public interface StateListener {
        void serviceStateChanged(ServiceState newState);

        void serviceConnectionTime(long time);
    }

    public interface ByteCountListener {
        void byteCountChanged(long in, long out);
    }

    /**
     * Each constant's text equals its name, so OpenVPNThread can map an event name with valueOf
     * and toString gives the same word back.
     */
    public enum ServiceState {
        DISCONNECTED("DISCONNECTED"),
        RESOLVE("RESOLVE"),
        WAIT("WAIT"),
        CONNECTING("CONNECTING"),
        RECONNECTING("RECONNECTING"),
        ASSIGN_IP("ASSIGN_IP"),
        GET_CONFIG("GET_CONFIG"),
        CONNECTED("CONNECTED");

        private final String text;

        ServiceState(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Inner holder for the two counters; every shown access goes through the outer object's
     * synchronized methods.
     */
    private class ByteCount {
        private long mIn = 0;
        private long mOut = 0;

        public long getIn() {
            return mIn;
        }

        public void setIn(long mIn) {
            this.mIn = mIn;
        }

        public long getOut() {
            return mOut;
        }

        public void setOut(long mOut) {
            this.mOut = mOut;
        }
    }
}
