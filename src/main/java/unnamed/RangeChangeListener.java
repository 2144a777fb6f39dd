/*
 * Callback pair reporting a position and count when a range's start or end changes.
 */
package unnamed;

public interface RangeChangeListener {
    void onRangeStartChanged(int position, int count);
    void onRangeEndChanged(int position, int count);
}
