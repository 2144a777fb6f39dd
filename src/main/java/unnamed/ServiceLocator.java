/*
 * Ordered registry from data class to Glide Encoder. find returns the first registration whose
 * class is the requested class or a supertype of it, so a superclass entry also serves subclasses
 * and earlier entries win. null means no match. Both methods lock the instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.load.Encoder;

public class ServiceLocator {
    public final List<RegistryEntry<?>> registrations = new ArrayList<>();

    public synchronized <T> void register(Class<T> dataClass, Encoder<T> encoder) {
        registrations.add(new RegistryEntry<T>(dataClass, encoder));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Encoder<T> find(Class<T> clazz) {
        for (RegistryEntry<?> entry : registrations) {
            if (entry.matches(clazz)) {
                return (Encoder<T>) entry.listener;
            }
        }
        return null;
    }

    public static final class RegistryEntry<T> {
        public final Class<T> type;
        public final Encoder<T> listener;

        public RegistryEntry(Class<T> type, Encoder<T> listener) {
            this.type = type;
            this.listener = listener;
        }

        public boolean matches(Class<?> dataClass) {
            return type.isAssignableFrom(dataClass);
        }
    }
}
