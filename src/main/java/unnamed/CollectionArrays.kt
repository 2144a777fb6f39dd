package unnamed

import java.util.Arrays

val EMPTY_ARRAY : Array<Any?> = arrayOfNulls(0)
/**
 * Copies by iterating, so a size that does not match the iterator is tolerated. Fewer items trim
 * the array and more items grow it.
 */
fun Collection<*>.toArray(): Array<Any?> {
    var r = EMPTY_ARRAY
    val size = this.size
    if (size == 0) {
        return r
    }
    val iterator = this.iterator()
    if (!iterator.hasNext()) {
        return r
    }
    r = arrayOfNulls(size)
    var i = 0
    while (true) {
        r[i++] = iterator.next()     // item exists
        if (i >= r.size) {
            if (!iterator.hasNext()) return r
            /*
             * Grow array by about 50%, but make sure there is at least
             * one more element.
             */
            var newSize = (i * 3 + 1).ushr(1)
            // If i * 3 + 1 overflows, newSize ends up no larger than i, so it is clamped. When not
            // clamped, i = 10 grows to 15.
            if (newSize <= i) {
                if (i >= 2147483645) {
                    throw OutOfMemoryError()
                }
                newSize = 2147483645
            }
            r = Arrays.copyOf(r, newSize)
        } else if (!iterator.hasNext()) {
            // we're done iterating, and only want the first i (of those set) elements of r
            return Arrays.copyOf(r, i)
        }
    }
}

/**
 * When r is large enough it is filled and returned. If r is longer than the collection, a null
 * follows the last element.
 */
fun Collection<*>.toArray(r: Array<Any?>): Array<Any?> {
    var result = r
    val size = this.size
    if (size == 0) {
        if (result.isNotEmpty()) {
            result[0] = null
        }
        return result
    }
    val iterator = this.iterator()
    if (!iterator.hasNext()) {
        if (result.isNotEmpty()) {
            result[0] = null
        }
        return result
    }
    // A new array keeps r's runtime component type.
    if (size > result.size) {
        @Suppress("UNCHECKED_CAST")
        result = java.lang.reflect.Array.newInstance(result.javaClass.componentType, size) as Array<Any?>
    }
    var i = 0
    while (true) {
        result[i++] = iterator.next() // item exists
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            /*
             * Grow array by about 50%, but make sure there is at least
             * one more element.
             */
            var newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                if (i >= 2147483645) {
                    throw OutOfMemoryError()
                }
                newSize = 2147483645
            }
            result = Arrays.copyOf(result, newSize)
        } else if (!iterator.hasNext()) {
            // we're done iterating, and only want the first i (of those set) elements of r
            if (result === r) {
                r[i] = null
                return r
            }
            return Arrays.copyOf(result, i)
        }
    }
}
