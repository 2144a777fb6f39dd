package unnamed;

/**
 * A screen driven by a {@link ViewPresenter}.
 */
public interface PresenterView {
}
