package unnamed;

public abstract class ConsumerIndexedQueue<E> extends BaseArrayQueue<E> {
    public static final long CONSUMER_INDEX_OFFSET;
    static {
        // The offset is looked up by field name, so renaming consumerIndex breaks this lookup.
        CONSUMER_INDEX_OFFSET = (long)FieldOffsets.fieldOffset(ConsumerIndexedQueue.class, "consumerIndex");
    }


    public long consumerIndex;


    public ConsumerIndexedQueue(int ver) {
        super(ver);
    }

}
