/*
 * Mutable holder for two ints, set at construction and freely reassigned.
 */
package unnamed;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int i, int j) {
        first = i;
        second = j;
    }
}
