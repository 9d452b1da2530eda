/*
 * Receives the outcome of a download: a String file on success, or a bare failure.
 */
package me.seed4.app.http;

public abstract class ClientNasDownloadHandler {
    abstract public void onSuccess(final String file);
    abstract public void onFailure();
}
