package unnamed;

public abstract class ProducerIndexedQueue<E> extends rx.internal.util.unsafe.ConcurrentCircularArrayQueue<E> {

	/**
	 * Looked up by field name, so renaming producerIndex breaks this static initializer.
	 */
	public final static long producerIndexOffset;
	
	public long producerIndex;
	
    static {
        // Memory offset of the field looked up by its name
        producerIndexOffset = UnsafeAccess.fieldOffset(ProducerIndexedQueue.class, "producerIndex");
    }
	
	public ProducerIndexedQueue(int capacity) {
		super(capacity);
	}
}
