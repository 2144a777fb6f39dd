/*
 * Holds shared executors for background work: a single-thread executor and a ThreadPoolExecutor
 * sized from the number of CPU cores found under /sys/devices/system/cpu. All pool settings are
 * static fields computed during class initialization, in declaration order, before the static
 * block builds the pool. Threads get numbered names from an AtomicInteger.
 */
package unnamed;

import android.os.Build;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 说明：线程管理池，用来操作异步请求等线程，
 * 主要是在执行eventAsync异步收发事件的线程线程池
 */
public final class ThreadPools {
    public static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    // Must be initialized before cpuCount, which uses it.
    public static final FileFilter cpuDirFilter = new FileFilter() {
        public boolean accept(File pathname) {
            String path = pathname.getName();
            // Accepts cpu followed only by ASCII digits, such as cpu0 or cpu12, and also plain
            // cpu; names like cpufreq or cpuidle are rejected.
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); ++i) {
                    if (path.charAt(i) < 48 || path.charAt(i) > 57) {
                        return false;
                    }
                }

                return true;
            } else {
                return false;
            }
        }
    };
    /**
     * Counted once at class load: with 4 cores, corePoolSize is 5 and maximumPoolSize is 9, while
     * a failed count of 0 gives 1 and 1.
     */
    public static final int cpuCount = countCpuCores();
    //核心线程数
    public static final int corePoolSize = cpuCount + 1;
    //最大线程数
    public static final int maximumPoolSize = 2 * cpuCount + 1;
    private static final long keepAliveTime = 1;
    private static final TimeUnit unit = TimeUnit.SECONDS;
    /**
     * An unbounded queue: work beyond corePoolSize threads waits here, because ThreadPoolExecutor
     * adds threads up to maximumPoolSize only when the queue is full.
     */
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "eventAsyncAndBackground #" + threadNumber.getAndIncrement());
        }
    };
    //任务无法提交时，由提交任务的线程直接执行
    public static final RejectedExecutionHandler rejectedHandler = new ThreadPoolExecutor.CallerRunsPolicy();
    public static ExecutorService threadPoolExecutor = null;

    static {
        threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, rejectedHandler);
    }

    public static int countCpuCores() {
        // Devices at or below API 10 are counted as single-core without reading the file system.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        } else {
            int cores;
            try {
                // listFiles returns null when the directory cannot be listed; the resulting
                // NullPointerException, like a SecurityException, makes the count 0.
                cores = new File("/sys/devices/system/cpu/").listFiles(cpuDirFilter).length;
                return cores;
            } catch (SecurityException e) {
                cores = 0;
            } catch (NullPointerException e) {
                cores = 0;
            }
            return cores;
        }
    }
}
