package unnamed;

/** The id resource ids that the code reads under this name; the numbers are the generated R's. */
public final class TransitionIds {
    public static final int transition_position = R.id.transition_position;
}
