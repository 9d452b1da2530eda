/*
 * Describes an action by name, action string and minimum version.
 */
package unnamed;

public interface ActionSpec {
    int getMinVersion();
    String name();
    String getAction();
}
