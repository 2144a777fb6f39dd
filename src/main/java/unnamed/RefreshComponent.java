package unnamed;

/**
 * A part (header) of a refresh layout; it is told every state change.
 */
public interface RefreshComponent extends RecyclerHolder {
}
