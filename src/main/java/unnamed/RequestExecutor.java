package unnamed;

/**
 * Carries on with a permission request ({@link #execute()}) or gives it up ({@link #cancel()}).
 */
public interface RequestExecutor {
    void execute();

    void cancel();
}
