package unnamed;

/**
 * A range with both ends, ordered against other ranges (IntRange).
 */
public interface Range extends Comparable {
    int getStart();

    int getEnd();
}
