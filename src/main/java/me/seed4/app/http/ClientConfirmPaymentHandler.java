/*
 * Receives the outcome of a payment confirmation; failure carries a canRetry flag.
 */
package me.seed4.app.http;

public abstract class ClientConfirmPaymentHandler {
    abstract public void onSuccess();
    abstract public void onFailure(boolean canRetry);
}
