package me.seed4.app.http;

/**
 * Device registration result; blocked tells that the server refuses new device accounts (HTTP
 * 405), so repeating will not help.
 */
public abstract class ClientRegisterDeviceHandler {
    abstract public void onSuccess();
    abstract public void onFailure(boolean blocked);
}
