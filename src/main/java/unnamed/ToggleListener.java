/*
 * Callback contract with two abstract hooks: a visibility toggle and a reset.
 */
package unnamed;

public abstract class ToggleListener {
    public abstract void onToggle(boolean visible);
    public abstract void onReset();
}
