package me.seed4.app.http;

/**
 * Device registration result; canRetry lets the caller decide whether to repeat.
 */
public abstract class ClientRegisterDeviceHandler {
    abstract public void onSuccess();
    abstract public void onFailure(boolean canRetry);
}
