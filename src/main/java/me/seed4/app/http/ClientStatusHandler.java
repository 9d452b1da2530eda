/*
 * Receives the outcome of a status request: a Status object on success, or a bare failure.
 */
package me.seed4.app.http;

import me.seed4.app.http.model.Status;

public abstract class ClientStatusHandler {
    abstract public void onSuccess(final Status status);
    abstract public void onFailure();
}
