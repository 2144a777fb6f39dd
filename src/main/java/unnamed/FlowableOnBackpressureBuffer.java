/*
 * Holds the settings for a buffering operator over an ObservableSource: buffer size, whether the
 * buffer is unbounded, whether errors are delayed, and an action to run on overflow.
 */
package unnamed;

import io.reactivex.ObservableSource;
public final class FlowableOnBackpressureBuffer<T> extends AbstractOperator<T, T> {
    public final int bufferSize;
    public final boolean unbounded;
    public final boolean delayError;
    public final Action onOverflow;

    /**
     * Watch the argument order: the third argument b sets delayError and the fourth, b1, sets
     * unbounded.
     */
    public FlowableOnBackpressureBuffer(ObservableSource<T> source, int i, boolean b, boolean b1, Action onOverflow) {
        super(source);
        this.bufferSize = i;
        this.delayError = b;
        this.unbounded = b1;
        this.onOverflow = onOverflow;
    }
}
