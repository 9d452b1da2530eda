/*
 * Supplies one shared factory that builds a DependencyBundle from the registry's ConfigComponent
 * and StorageComponent providers.
 */
package unnamed;

public final class ComponentFactory implements ComponentProvider {
    public static final ComponentProvider FACTORY = new ComponentFactory();

    @Override
    public final Object create(ComponentRegistry componentRegistry) {
        return new DependencyBundle(componentRegistry.getProvider(ConfigComponent.class), componentRegistry.getProvider(StorageComponent.class));
    }
}
