package unnamed;

/**
 * Asked by the combination detail view to hide it once it is done.
 */
public interface VisibleListener {
    void hide();
}
