/*
 * Pairs a version number with a StateData. copy duplicates the version and copies the state
 * through StateData.copy, while of wraps the given state unchanged with version 0.
 */
package unnamed;

public class StateSnapshot {

    public int version;

    public StateData state;

    public static StateSnapshot copy(StateSnapshot src) {
        StateSnapshot snapshot = new StateSnapshot();
        snapshot.version = src.version;
        snapshot.state = StateData.copy(src.state);
        return snapshot;
    }

    public static StateSnapshot of(StateData state) {
        StateSnapshot snapshot = new StateSnapshot();
        snapshot.state = state;
        return snapshot;
    }

}
