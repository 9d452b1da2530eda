package me.seed4.service.notification;

import javax.inject.Inject;

import me.seed4.log.Seed4MeLog;

/**
 * Lets one VPN connection attempt run at a time: a start while a connection is open or being
 * opened is refused until the connection is released by a stop.
 */
public class ConnectionsProtector {
    private final Seed4MeLog log;
    private boolean active = false;

    @Inject
    public ConnectionsProtector(Seed4MeLog log) {
        this.log = log;
    }

    public synchronized boolean acquire() {
        if (active) {
            log.d("A connection is already open");
            return false;
        }
        active = true;
        return true;
    }

    public synchronized void release() {
        active = false;
    }
}
