package unnamed;

/**
 * @param <T> the value type
 */
public final class SourceOperator<T> extends AbstractOperator<T, T> {

    /**
     * Passes the source to AbstractOperator, with input and output types the same.
     */
    public SourceOperator(pd1<T> source) {
        super(source);
    }

}
