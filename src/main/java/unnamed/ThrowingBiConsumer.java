package unnamed;

/**
 * Two-argument consumer whose accept may throw checked exceptions, unlike
 * java.util.function.BiConsumer.
 */
public interface ThrowingBiConsumer<T1, T2> {
    /**
     * @throws Exception if this functional interface method has to throw a checked exception
     */
    void accept(T1 data1, T2 data2) throws Exception;
}
