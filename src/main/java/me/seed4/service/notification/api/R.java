package me.seed4.service.notification.api;

/**
 * Notification API resources
 */
public final class R {
    private R() {
    }
}
