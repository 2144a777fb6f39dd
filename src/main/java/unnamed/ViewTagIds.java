package unnamed;

/** The id resource ids that the code reads under this name; the numbers are the generated R's. */
public final class ViewTagIds {
    public static final int transition_current_scene = R.id.transition_current_scene;
}
