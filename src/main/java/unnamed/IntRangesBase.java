package unnamed;

/**
 * The base of IntRanges' range helpers; IntRanges holds all of them.
 */
public class IntRangesBase {
}
