/*
 * Inclusive integer range with public bounds, ordered by start and then by end, and equal to any
 * Range with the same bounds.
 */
package unnamed;

public class IntRange implements Range {

    public int start;
    public int end;


    public int getLength() {
        // Both ends count, so start 3 and end 7 give a length of 5.
        return (end - start) + 1;
    }

    @Override
    public int getEnd() {
        return end;
    }

    @Override
    public int compareTo(Object o) {
        if (!(o instanceof Range)) {
            return -1;
        }
        Range range = (Range) o;
        int ret = start - range.getStart();
        return ret == 0 ? (end - range.getEnd()) : ret;
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Range))
            return false;
        Range other = (Range) obj;
        return start == other.getStart() && end == other.getEnd();
    }

    @Override
    public int hashCode() {
        // Equal ranges give equal hashes. For example, 105:210 gives 5 + 10 = 15.
        return start % 100 + end % 100;
    }

    @Override
    public String toString() {
        return start + ":" + end;
    }

}
