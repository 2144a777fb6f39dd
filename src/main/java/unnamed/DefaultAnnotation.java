package unnamed;

import java.lang.annotation.Annotation;
import retrofit2.SkipCallbackExecutor;
import retrofit2.RetrofitAccess;

public final class DefaultAnnotation implements SkipCallbackExecutor {
    public static final SkipCallbackExecutor INSTANCE = new DefaultAnnotation();

    /**
     * Example: [A, B] becomes [INSTANCE, A, B], and an empty array becomes [INSTANCE]. An array
     * that already holds a SkipCallbackExecutor comes back unchanged.
     */
    public static Annotation[] withDefaultAnnotation(Annotation[] qualifierAnnotations) {
        if (RetrofitAccess.isAnnotationPresent(qualifierAnnotations, SkipCallbackExecutor.class)) {
            return qualifierAnnotations;
        } else {
            Annotation[] finalAnnotations = new Annotation[qualifierAnnotations.length + 1];
            finalAnnotations[0] = INSTANCE;
            System.arraycopy(qualifierAnnotations, 0, finalAnnotations, 1, qualifierAnnotations.length);
            return finalAnnotations;
        }
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return SkipCallbackExecutor.class;
    }

    @Override
    public boolean equals(Object o) {
        // Like JDK annotations without members, any SkipCallbackExecutor counts as equal. Its hash is
        // 0, which keeps it consistent with equals.
        return o instanceof SkipCallbackExecutor;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "@" + SkipCallbackExecutor.class.getName() + "()";
    }
}
