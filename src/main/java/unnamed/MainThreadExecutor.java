/*
 * Wraps a Handler so that posted runnables are tracked in a doubly linked list guarded by a lock.
 * post and postDelayed create a TaskNode, push it after the head node taskQueue and hand the
 * node's WeakTask to the handler. When a WeakTask runs, it unlinks its node and then runs the
 * runnable. removeCallbacks finds the node by identity, unlinks it and removes its WeakTask from
 * the handler. All nodes share the one ReentrantLock created in the constructor.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MainThreadExecutor {
    public final TaskNode taskQueue;
    public Lock lock;

    public MainThreadExecutor() {
        lock = new ReentrantLock();
        // The head node holds no runnable and is never unlinked; it only anchors the list.
        taskQueue = new TaskNode(lock, null);
        // A Handler built with no arguments binds to the looper of the thread that constructs this
        // executor.
        handler = new CallbackHandler();
    }

    public final CallbackHandler handler;
    public final Handler.Callback callback = null;

    /**
     * Reaches both the runnable and its node only through weak references; a step whose referent
     * has been collected is skipped.
     */
    public static class WeakTask implements Runnable {

        public final WeakReference<Runnable> runnableRef;
        public final WeakReference<TaskNode> nodeRef;


        public WeakTask(WeakReference<Runnable> runnable, WeakReference<TaskNode> node) {
            runnableRef = runnable;
            nodeRef = node;
        }

        @Override
        public void run() {
            Runnable runnable = runnableRef.get();
            TaskNode node = nodeRef.get();
            // The node is unlinked before the runnable runs, so a removeCallbacks call made during
            // the run no longer finds it.
            if (node != null) {
                node.unlink();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public static class TaskNode {
        public TaskNode prev;
        public TaskNode next;
        public final Runnable runnable;
        public final WeakTask handle;
        public Lock lock;

        public TaskNode(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.handle = new WeakTask(new WeakReference<Runnable>(runnable),
                    new WeakReference<>(this));
        }

        /**
         * Inserts right after this node, so the newest task sits at the front: head→A becomes
         * head→B→A after push(B).
         */
        public void push(MainThreadExecutor.TaskNode pushNode) {
            lock.lock();
            try {
                if (next != null) {
                    next.prev = pushNode;
                }
                pushNode.next = this.next;
                next = pushNode;
                pushNode.prev = this;

            } finally {
                lock.unlock();
            }
        }

        /**
         * Clearing prev and next makes a second unlink a no-op; the handle is returned so the
         * caller can also remove it from the handler.
         */
        public WeakTask unlink() {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }
            return handle;
        }

        /**
         * Compares runnables by reference and unlinks only the first match after this node, which
         * is the most recently pushed one. Because the lock is reentrant, unlink can take it again
         * while it is held here.
         */
        public WeakTask removeRunnable(Runnable targetRunnable) {
            lock.lock();
            try {
                TaskNode taskNode = next;
                while (taskNode != null) {
                    if (taskNode.runnable == targetRunnable) {
                        return taskNode.unlink();
                    }
                    taskNode = taskNode.next;
                }
                return null;
            } finally {
                lock.unlock();
            }
        }
    }


    /**
     * Posted Runnables are run by Handler itself and do not pass through handleMessage.
     */
    public static class CallbackHandler extends Handler {
        public final WeakReference<Handler.Callback> callbackRef = null;

        public CallbackHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (callbackRef == null) {
                return;
            }
            Handler.Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }

    public final boolean post(Runnable r) {
        // Returns Handler.post's result; the node is pushed to the list before the post is
        // attempted.
        return handler.post(createTask(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(createTask(r), delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        WeakTask t = taskQueue.removeRunnable(r);
        if (t != null) {
            handler.removeCallbacks(t);
        }
    }

    public final WeakTask createTask(Runnable r) {
        if (r == null) {
            // Null is rejected before any node is created or linked.
            throw new NullPointerException("Runnable can't be null");
        }

        TaskNode node = new TaskNode(lock, r);
        taskQueue.push(node);
        return node.handle;
    }
}
