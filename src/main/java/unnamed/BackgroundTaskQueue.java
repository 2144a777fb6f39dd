/*
 * Holds one process-wide, unbounded queue of Task objects, and starts a TaskWorker thread on it
 * when the queue is created. Callers get the shared instance through getInstance and add tasks
 * with enqueue. The same queue object is the one handed to the worker.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BackgroundTaskQueue {

    public static BackgroundTaskQueue instance;

    public final BlockingQueue<Task> queue;

    public BackgroundTaskQueue() {
        queue = new LinkedBlockingQueue<Task>();
        new TaskWorker(queue).start();
    }

    /**
     * Creates the instance lazily on the first call. The lock and the second null check keep two
     * threads from each creating a queue and starting a worker.
     */
    public static BackgroundTaskQueue getInstance() {
        if (instance == null) {
            synchronized (BackgroundTaskQueue.class) {
                if (instance == null) {
                    instance = new BackgroundTaskQueue();
                }
            }
        }
        return instance;
    }

    public void enqueue(Task task) {
        // add on an unbounded LinkedBlockingQueue does not block the caller.
        queue.add(task);
    }

}
