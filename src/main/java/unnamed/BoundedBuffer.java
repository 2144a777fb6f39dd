package unnamed;

public abstract class BoundedBuffer<E> extends BaseBuffer<E> {

    /**
     * Adds nothing; the mask is passed unchanged to BaseBuffer.
     */
    public BoundedBuffer(int mask) {
        super(mask);

    }

}
