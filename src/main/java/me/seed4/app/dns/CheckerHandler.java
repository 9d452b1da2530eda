package me.seed4.app.dns;

/**
 * Callback for the CheckerTask.
 */
public interface CheckerHandler {
    /**
     * Called when the DNS check is done. True if there is no interference and false otherwise.
     * @param success The returned value.
     */
    void onDone(boolean success);
}
