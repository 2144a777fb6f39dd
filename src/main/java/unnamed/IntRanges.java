/*
 * Integer range helpers: clamping to a closed range, half-open and descending ranges, and
 * two-value min and max.
 */
package unnamed;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

public class IntRanges extends IntRangesBase {
    public static final int coerceIn(int i, int i2, int i3) {
        // A range whose min is above its max throws; for example, coerceIn(15, 0, 10) gives 10 and
        // coerceIn(-3, 0, 10) gives 0.
        if (i2 <= i3) {
            return i < i2 ? i2 : i > i3 ? i3 : i;
        } else {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + i3 + " is less than minimum " + i2 + '.');
        }
    }

    public static final IntRange until(int i, int i2) {
        // The end is exclusive, so until(0, 3) covers 0..2; an end of Integer.MIN_VALUE yields the
        // empty range because end - 1 would overflow.
        return i2 <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(i, i2 - 1);
    }

    public static final int minOf(int i, int i2) {
        return i < i2 ? i : i2;
    }

    public static final int maxOf(int i, int i2) {
        return i > i2 ? i : i2;
    }

    public static final IntProgression downTo(int i, int i2) {
        return IntProgression.Companion.fromClosedRange(i, i2, -1);
    }
}
