package unnamed;

/**
 * Something from which a number of elements can be requested.
 */
public interface Requestable {
  
    /**
     * Requests the given number of elements.
     *
     * @param elements the number of requested elements.
     */
	void request(long elements);
}
