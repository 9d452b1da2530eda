/*
 * Exposes one fixed integer constant, resourceId, for use elsewhere.
 */
package unnamed;

public final class ResourceIds {
    public static final int resourceId = 2131165313;
}
