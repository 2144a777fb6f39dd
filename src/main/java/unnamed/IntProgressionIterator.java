/*
 * Yields start, start+step and so on through endInclusive, stopping only when a returned value
 * equals it, so endInclusive must be exactly reachable in whole steps.
 */
package unnamed;

import java.util.NoSuchElementException;
import kotlin.collections.IntIterator;

/**
 * An [Iterator] over a sequence of [Int]s.
 */
public final class IntProgressionIterator extends IntIterator {
    public final int last;
    public int next;
    public boolean hasNext;
    public final int step;
    
    public IntProgressionIterator (int start, int endInclusive, int lastStep) {
        step = lastStep;
        last = endInclusive;
        hasNext = step > 0 ? start <= endInclusive : start >= endInclusive;
        next = hasNext ? start : last;
    }

    @Override
    public boolean hasNext() {

        return hasNext;
    }

    @Override
    public int nextInt() {
        int value = next;
        // For 1 to 7 with step 3 this returns 1, 4, 7 and then throws; an empty range starts with
        // hasNext false, so the first call throws.
        if (value == last) {
            if (!hasNext) throw new NoSuchElementException();
            hasNext = false;
        } else {
            next += step;
        }
        return value;
    }

}
