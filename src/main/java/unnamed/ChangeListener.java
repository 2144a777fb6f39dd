/*
 * Pair of callbacks, each given a tn0: one for entering and one for exiting.
 */
package unnamed;

public interface ChangeListener {
    void onEnter(tn0 listener);

    void onExit(tn0 listener);
}
