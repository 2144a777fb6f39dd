/*
 * Keeps one ComponentRegistry in a static instance; getRegistry returns that same registry for
 * whatever class is passed.
 */
package unnamed;

public class RegistryHolder{
    public static RegistryHolder instance = new RegistryHolder();

    public static ComponentRegistry getRegistry(Class<?> clazz) {
        ComponentRegistry registry = instance.registry;
        return registry;
    }

    public ComponentRegistry registry = new ComponentRegistry();
}
