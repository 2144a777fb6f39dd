package retrofit2;

import java.lang.annotation.Annotation;

/**
 * Stand-in shim (same package as retrofit 2.9): opens the package-private annotation check of
 * retrofit2.Utils to unnamed.DefaultAnnotation, the in-tree copy of SkipCallbackExecutorImpl.
 */
public final class RetrofitAccess {
    private RetrofitAccess() {
    }

    public static boolean isAnnotationPresent(Annotation[] annotations, Class<? extends Annotation> cls) {
        return Utils.isAnnotationPresent(annotations, cls);
    }
}
