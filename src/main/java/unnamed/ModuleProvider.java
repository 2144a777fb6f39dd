/*
 * Describes a provider by its delegate provider, a Class type and a Component array.
 */
package unnamed;

public interface ModuleProvider {
    ModuleProvider getDelegate();

    Class<?> getType();

    Component[] getComponents();

}
