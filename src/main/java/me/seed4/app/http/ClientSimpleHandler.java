/*
 * Receives the outcome of a request that returns no data: success or bare failure.
 */
package me.seed4.app.http;

public abstract class ClientSimpleHandler {
    abstract public void onSuccess();
    abstract public void onFailure();
}
