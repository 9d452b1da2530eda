/*
 * Abstract callback; subclasses implement completion and cancellation.
 */
package unnamed;

public abstract class ResultCallback {
    public ResultCallback() {}

    public abstract void onComplete();

    public abstract void onCancel();
}
