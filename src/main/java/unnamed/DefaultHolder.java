package unnamed;

/**
 * Stateless callback with a shared instance.
 */
public final class DefaultHolder implements Callbacks.Callback2 {
    /**
     * The class holds no state, so one shared instance serves every caller.
     */
    public static final DefaultHolder INSTANCE = new DefaultHolder();

    /** The dispatch dialog's default deadline: 18:00 the next day. */
    @Override
    public String defaultDoneTime() {
        return TimeParser.formatTime(System.currentTimeMillis() + 24L * 3600 * 1000, "yyyy-MM-dd") + " 18:00";
    }
}
