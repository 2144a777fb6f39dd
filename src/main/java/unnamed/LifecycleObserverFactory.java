/*
 * Turns any observer object into a GenericLifecycleObserver. A full observer is wrapped and a
 * GenericLifecycleObserver is returned as is; otherwise the per-class callback kind picks between
 * generated adapters (kind 2) and reflection (kind 1). callbackKind caches the result of
 * computeCallbackKind in callbackCache. Computing kind 2 also stores the adapter constructors in
 * generatedAdapterConstructors, which lifecycleObserverFor then reads. Both maps are plain
 * HashMaps with no locking.
 */
package unnamed;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.LifecycleAccess;
import android.arch.lifecycle.LifecycleObserver;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callback kinds: 1 means observing through reflection, 2 means using generated adapters.
 */
public class LifecycleObserverFactory {
    /**
     * Maps each class to its computed callback kind, 1 or 2.
     */
    public static Map<Class, Integer> callbackCache = new HashMap<>();
    /**
     * Holds an entry for each class whose computed kind is 2, listing the constructors of the
     * adapters to build for it.
     */
    public static Map<Class, List<Constructor<? extends GeneratedAdapter>>> generatedAdapterConstructors =
            new HashMap<>();

    /**
     * Wraps each checked reflection failure in a RuntimeException, so callers need not handle
     * them.
     */
    public static GeneratedAdapter createGeneratedAdapter(
            Constructor<? extends GeneratedAdapter> constructor, Object object) {
        try {
            return constructor.newInstance(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Example: canonical name p.q.Outer.Inner in package p.q gives the adapter
     * p.q.Outer_Inner_LifecycleAdapter. A missing adapter class gives null, and an adapter class
     * without a matching constructor throws.
     */
    public static Constructor<? extends GeneratedAdapter> generatedAdapterConstructor(
            Class<?> klass) {
        try {
            Package aPackage = klass.getPackage();
            String name = klass.getCanonicalName();
            // A class in the default package has no package name, so the whole canonical name is
            // used and no package prefix is added.
            final String fullPackage = aPackage != null ? aPackage.getName() : "";
            // The +1 skips the dot that follows the package name.
            final String adapterName = adapterName(fullPackage.isEmpty() ? name : name.substring(fullPackage.length() + 1));
            String qualifiedName = fullPackage.isEmpty() ? adapterName : fullPackage + "." + adapterName;
            Class<?> aClass = Class.forName(qualifiedName);

            // The adapter's constructor must take exactly the observed class as its only
            // parameter.
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(klass);
            if (!declaredConstructor.isAccessible()) {
                declaredConstructor.setAccessible(true);
            }

            return (Constructor<? extends GeneratedAdapter>) declaredConstructor;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    public static String adapterName(String className) {
        return className.replace(".", "_") + "_LifecycleAdapter";
    }

    public static GenericLifecycleObserver lifecycleObserverFor(Object object) {
        if (LifecycleAccess.isFullObserver(object)) {
            return LifecycleAccess.fullAdapter(object);
        }

        if (object instanceof GenericLifecycleObserver) {
            return (GenericLifecycleObserver) object;
        }

        Class<?> klass = object.getClass();
        if (callbackKind(klass) == 2) {
            List<Constructor<? extends GeneratedAdapter>> constructors =
                    generatedAdapterConstructors.get(klass);
            // A single constructor yields a single adapter; several, gathered from a superclass
            // and interfaces, are combined into a composite.
            if (constructors.size() == 1) {
                GeneratedAdapter generatedAdapter = createGeneratedAdapter(constructors.get(0), object);
                return LifecycleAccess.single(generatedAdapter);
            }
            GeneratedAdapter[] adapters = new GeneratedAdapter[constructors.size()];
            for (int i = 0; i < constructors.size(); i++) {
                adapters[i] = createGeneratedAdapter(constructors.get(i), object);
            }
            return LifecycleAccess.composite(adapters);
        }
        return LifecycleAccess.reflective(object);
    }

    public static int callbackKind(Class<?> klass) {
        Integer integer = callbackCache.get(klass);
        if (integer != null) {
            return integer;
        }

        // The kind is computed once per class and then served from the cache; computing it may
        // also fill the caches for superclasses and interfaces.
        int callbackKind = computeCallbackKind(klass);
        callbackCache.put(klass, callbackKind);

        return callbackKind;
    }

    public static boolean isLifecycleAware(Class<?> klass) {
        return klass != null && LifecycleObserver.class.isAssignableFrom(klass);
    }

    public static int computeCallbackKind(Class<?> klass) {

        // Anonymous and local classes have no canonical name, so no adapter name can be derived
        // and reflection is used.
        if (klass.getCanonicalName() == null) {
            return 1;
        }

        Constructor<? extends GeneratedAdapter> constructor = generatedAdapterConstructor(klass);
        if (constructor != null) {
            generatedAdapterConstructors.put(klass, Collections.<Constructor<? extends GeneratedAdapter>>singletonList(constructor));
            return 2;
        }

        // Lifecycle methods declared on this class itself force reflection, even if its ancestors
        // have generated adapters.
        boolean hasLifecycleMethods = LifecycleAccess.hasLifecycleMethods(klass);
        if (hasLifecycleMethods) {
            return 1;
        }

        Class<?> superclass = klass.getSuperclass();
        List<Constructor<? extends GeneratedAdapter>> adapterConstructors = null;
        if (isLifecycleAware(superclass)) {
            // If any lifecycle-aware ancestor needs reflection, this class does too, because
            // adapters alone would miss that ancestor's callbacks.
            if (callbackKind(superclass) == 1) {
                return 1;
            }
            // Copied into a new list because the superclass entry may be an immutable
            // singletonList, and addAll below must not change it.
            adapterConstructors = new ArrayList<>(generatedAdapterConstructors.get(superclass));
        }

        for (Class<?> intrface : klass.getInterfaces()) {
            if (!isLifecycleAware(intrface)) {
                continue;
            }
            if (callbackKind(intrface) == 1) {
                return 1;
            }
            if (adapterConstructors == null) {
                adapterConstructors = new ArrayList<>();
            }
            adapterConstructors.addAll(generatedAdapterConstructors.get(intrface));
        }
        // The list exists only when at least one lifecycle-aware superclass or interface resolved
        // to kind 2.
        if (adapterConstructors != null) {
            generatedAdapterConstructors.put(klass, adapterConstructors);
            return 2;
        }

        // A class with no own methods, no adapter and no lifecycle-aware ancestor falls back to
        // reflection.
        return 1;
    }
}
