package unnamed;

import java.lang.annotation.Annotation;

public final class DefaultAnnotation implements DefaultQualifier {
    public static final DefaultQualifier INSTANCE = new DefaultAnnotation();

    /**
     * Example: [A, B] becomes [INSTANCE, A, B], and an empty array becomes [INSTANCE]. An array
     * that already holds a DefaultQualifier comes back unchanged.
     */
    public static Annotation[] withDefaultAnnotation(Annotation[] qualifierAnnotations) {
        if (ReflectionUtils.isAnnotationPresent(qualifierAnnotations, DefaultQualifier.class)) {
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
        return DefaultQualifier.class;
    }

    @Override
    public boolean equals(Object o) {
        // Like JDK annotations without members, any DefaultQualifier counts as equal. Its hash is
        // 0, which keeps it consistent with equals.
        return o instanceof DefaultQualifier;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "@" + DefaultQualifier.class.getName() + "()";
    }
}
