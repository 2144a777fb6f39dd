/*
 * Builds a shared background executor and the CPU-count figures beside it. getCpuCount counts the
 * entries under /sys/devices/system/cpu/ that pass cpuDirFilter, and the two pool sizes are
 * derived from that count. executor is a ThreadPoolExecutor with one core and one maximum thread
 * that queues tasks in an unbounded LinkedBlockingQueue, so tasks run one at a time in submission
 * order. Its threads are named "eventAsyncAndBackground #" plus a counter starting at 1.
 */
package unnamed;

import android.os.Build;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class AsyncTaskPool {
    // matches the cpu0, cpu1, ... entries
    public static final FileFilter cpuDirFilter = new FileFilter() {
        public boolean accept(File file) {
            String name = file.getName();
            if (!name.startsWith("cpu")) {
                return false;
            }
            for (int i = 3; i < name.length(); i++) {
                char charAt = name.charAt(i);
                if (charAt < '0' || charAt > '9') {
                    return false;
                }
            }
            return true;
        }
    };

    public static final int cpuCount = getCpuCount();
    /**
     * With 4 CPUs, corePoolSize is 5 and maxPoolSize is 9.
     */
    public static final int corePoolSize = cpuCount + 1;
    public static final int maxPoolSize = (cpuCount * 2) + 1;

    public static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue();
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger threadCounter = new AtomicInteger(1);

        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "eventAsyncAndBackground #" + this.threadCounter.getAndIncrement());
        }
    };
    public static final RejectedExecutionHandler rejectHandler = new ThreadPoolExecutor.CallerRunsPolicy();
    /**
     * Because the queue is unbounded, new tasks wait in the queue rather than being handed to
     * rejectHandler while the executor is running.
     */
    public static ExecutorService executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, taskQueue, threadFactory, rejectHandler);

    public static int getCpuCount() {
        int length;
        // Returns 1 on API level 10 and below without reading the file system.
        if (Build.VERSION.SDK_INT <= 10) {
            return 1;
        }
        try {
            // listFiles returns null when the directory cannot be listed; the resulting
            // NullPointerException, like a SecurityException, makes the count 0.
            length = new File("/sys/devices/system/cpu/").listFiles(cpuDirFilter).length;
        } catch (SecurityException | NullPointerException unused) {
            length = 0;
        }
        return length;
    }
}
