/*
 * fullAdapter casts without a check, so passing a non-null object that isFullObserver rejects
 * throws ClassCastException.
 */
package android.arch.lifecycle;

/**
 * Stand-in shim (same package as arch lifecycle 1.1.1): opens the package-private observer
 * adapters to unnamed.LifecycleObserverFactory, the in-tree copy of Lifecycling, and
 * ViewModel.onCleared to unnamed.ViewModelStore.
 */
public final class LifecycleAccess {
    private LifecycleAccess() {
    }

    public static boolean isFullObserver(Object object) {
        return object instanceof FullLifecycleObserver;
    }

    public static GenericLifecycleObserver fullAdapter(Object object) {
        return new FullLifecycleObserverAdapter((FullLifecycleObserver) object);
    }

    public static GenericLifecycleObserver single(GeneratedAdapter adapter) {
        return new SingleGeneratedAdapterObserver(adapter);
    }

    public static GenericLifecycleObserver composite(GeneratedAdapter[] adapters) {
        return new CompositeGeneratedAdaptersObserver(adapters);
    }

    public static GenericLifecycleObserver reflective(Object object) {
        return new ReflectiveGenericLifecycleObserver(object);
    }

    public static boolean hasLifecycleMethods(Class<?> klass) {
        return ClassesInfoCache.sInstance.hasLifecycleMethods(klass);
    }

    public static void clear(ViewModel viewModel) {
        viewModel.onCleared();
    }
}
