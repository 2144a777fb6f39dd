/*
 * Abstract generic subclass of ProducerNodeQueue that adds no members of its own.
 */
package unnamed;

public abstract class AbstractEntryList<E> extends ProducerNodeQueue<E> {}
