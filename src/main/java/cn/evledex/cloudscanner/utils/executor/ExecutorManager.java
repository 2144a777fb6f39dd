package cn.evledex.cloudscanner.utils.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executors behind SchedulersCompat: one thread that runs jobs in order, and a pool for
 * event work.
 */
public class ExecutorManager {
    public static final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService eventExecutor = Executors.newCachedThreadPool();
}
