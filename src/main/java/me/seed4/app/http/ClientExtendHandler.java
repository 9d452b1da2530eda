/*
 * Receives the outcome of an extend request; failure carries a canRetry flag.
 */
package me.seed4.app.http;

public abstract class ClientExtendHandler {
    abstract public void onSuccess();
    abstract public void onFailure(boolean canRetry);
}
