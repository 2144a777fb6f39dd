package unnamed;

/**
 * Argument checks for parameters declared non-null.
 */
public class ParamChecks {
    /** Throws an {@link IllegalArgumentException} naming the parameter when value is null. */
    public static void checkParameterNotNull(Object value, String paramName) {
        if (value == null) {
            throw new IllegalArgumentException("Parameter specified as non-null is null: " + paramName);
        }
    }
}
