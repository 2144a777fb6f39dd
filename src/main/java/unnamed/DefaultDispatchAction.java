package unnamed;

/**
 * The dispatch dialog's defaults: a new dispatch is due at 18:00 the next day.
 */
public final class DefaultDispatchAction {
    public static final DefaultDispatchAction INSTANCE = new DefaultDispatchAction();

    private DefaultDispatchAction() {
    }

    public String defaultDoneTime() {
        return TimeParser.formatTime(System.currentTimeMillis() + 24L * 3600 * 1000, "yyyy-MM-dd") + " 18:00";
    }
}
