package unnamed;

/**
 * Identity of a window, compared with equals and hashCode.
 */
public interface WindowKey {
}
