package unnamed;

/**
 * Represents a function which takes nine arguments as a parameter and returns a result.
 *
 * @param <P1> The type of the first argument to the function
 * @param <P2> The type of the second argument to the function
 * @param <P3> The type of the third argument to the function
 * @param <P4> The type of the fourth argument to the function
 * @param <P5> The type of the fifth argument to the function
 * @param <P6> The type of the sixth argument to the function
 * @param <P7> The type of the seventh argument to the function
 * @param <P8> The type of the eight argument to the function
 * @param <P9> The type of the ninth argument to the function
 * @param <R>  The type of the result of the function
 */
public interface NineParamFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> extends kotlin.Function<R> {

}
