package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public final class UnsafeAccess {

    /**
     * Any value of the property, even an empty one, disables use.
     */
    public static final boolean unsafeDisabled = System.getProperty("rx.unsafe-disable") != null;

    /**
     * The Unsafe implementation. Null if not available on this platform.
     */
    public static final Unsafe unsafe;

    static {
        // Any failure in the reflective lookup leaves unsafe null instead of failing class
        // initialisation.
        Unsafe u = null;
        try {
            Field f = Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            u = (Unsafe) f.get(null);
        } catch (Throwable t) {
            // Ignore.
        }
        unsafe = u;
    }

    /**
     * Needs a non-null unsafe, so check isAvailable first. A missing field becomes an unchecked
     * InternalError carrying the original exception as its cause.
     */
    public static long fieldOffset(Class<?> cls, String fieldName) {
        try {
            Field f = cls.getDeclaredField(fieldName);
            return unsafe.objectFieldOffset(f);
        } catch (final NoSuchFieldException e) {
            final InternalError ex = new InternalError();
            ex.initCause(e);
            throw ex;
        }
    }

    /**
     * Returns true if unsafe is available and not disabled by the
     * {@code rx.unsafe-disable} system property.
     */
    public static boolean isAvailable() {
        return unsafe != null && !unsafeDisabled;
    }
}
