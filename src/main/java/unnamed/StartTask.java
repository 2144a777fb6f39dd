package unnamed;

/**
 * Posted when an upload starts for the given presenter.
 */
public class StartTask {
    public Object presenter;

    public StartTask(Object presenter) {
        this.presenter = presenter;
    }
}
