package unnamed;

/**
 * Abstract callback with one hook for success and one for an error that comes with a message.
 */
public abstract class StatusCallback {
    public abstract void onSuccess();

    public abstract void onError(String message);
}
