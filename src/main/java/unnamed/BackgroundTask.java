package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background job bound to a screen through a weak reference: onPreExecute on the caller's thread,
 * doInBackground on a worker, onPostExecute on the main thread. Steps are skipped once the target
 * is gone. It is also a Runnable, so it can be handed to an executor directly (then only the
 * background and post steps run).
 */
public abstract class BackgroundTask<T, P, R> implements Runnable {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final WeakReference<T> targetRef;
    public P[] params;

    public BackgroundTask(T target) {
        this.targetRef = new WeakReference<>(target);
    }

    public abstract void onPreExecute(T target);

    public abstract R doInBackground(T target, P... params);

    public abstract void onPostExecute(T target, R result);

    @SafeVarargs
    public final void execute(P... params) {
        this.params = params;
        T target = targetRef.get();
        if (target == null) {
            return;
        }
        onPreExecute(target);
        EXECUTOR.execute(this);
    }

    @Override
    public void run() {
        T target = targetRef.get();
        if (target == null) {
            return;
        }
        final R result = doInBackground(target, params);
        MAIN.post(() -> {
            T current = targetRef.get();
            if (current != null) {
                onPostExecute(current, result);
            }
        });
    }
}
