/*
 * Shows toasts from any thread through static helpers that all end in one private show. That
 * method resolves the text and context and runs on the main looper. A lazily created singleton
 * holds the context: the first non-null context passed to getInstance(Context) is stored, and
 * AppContext.get() is used while none is stored. The public methods differ only in duration and
 * gravity.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

@SuppressLint("InflateParams")
public class ToastUtil2 {
    public static ToastUtil2 instance;
    public Context context;

    public static ToastUtil2 getInstance() {
        if (instance == null) {
            instance = new ToastUtil2();
        }
        return instance;
    }

    /**
     * init overwrites any stored context, unlike getInstance(Context), which only fills an empty
     * one.
     */
    public void init(Context context) {
        this.context = context;
    }

    /** Also spelled {@code get}, {@code with}: takes the context when none was set yet. */
    public static ToastUtil2 getInstance(Context context) {
        ToastUtil2 toasts = getInstance();
        if (toasts.context == null && context != null) {
            // The application context is stored, so the singleton does not hold on to an Activity.
            toasts.init(context.getApplicationContext());
        }
        return toasts;
    }

    public static ToastUtil2 get(Context context) {
        return getInstance(context);
    }

    public static ToastUtil2 with(Context context) {
        return getInstance(context);
    }

    /**
     * showToastRes and both showToast overloads use LENGTH_LONG. Every other entry point,
     * including showToastGravity, ends at LENGTH_SHORT.
     */
    public static void showToastRes(int textId) {
        show(text(textId), Toast.LENGTH_LONG, 0);
    }

    public static void showToast(String text) {
        show(text, Toast.LENGTH_LONG, 0);
    }

    public static void showToast(String text, int gravity) {
        show(text, Toast.LENGTH_LONG, gravity);
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT, 0);
    }

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT, 0);
    }

    public static void showText(String text) {
        show(text, Toast.LENGTH_SHORT, 0);
    }

    public static void showRes(int textId) {
        show(text(textId), Toast.LENGTH_SHORT, 0);
    }

    public static void showResText(int textId) {
        showRes(textId);
    }

    public static void showTextResource(int textId) {
        showRes(textId);
    }

    public static void showWithGravity(String text, int gravity) {
        show(text, Toast.LENGTH_SHORT, gravity);
    }

    public static void showToastGravity(String text, int gravity) {
        showWithGravity(text, gravity);
    }

    public static void showAtGravity(String text, int gravity) {
        showWithGravity(text, gravity);
    }

    public static void showTextWithGravity(String text, int gravity) {
        showWithGravity(text, gravity);
    }

    public static void showAt(String text, int gravity) {
        showWithGravity(text, gravity);
    }

    public static void show(String text, int gravity) {
        showWithGravity(text, gravity);
    }

    public static void showMessage(String text) {
        show(text);
    }

    public static void showMessage(String text, int gravity) {
        showWithGravity(text, gravity);
    }

    private static Context context() {
        Context context = getInstance().context;
        return context != null ? context : AppContext.get();
    }

    /**
     * Resource ids resolve through context(), so showRes and showToastRes work even before any
     * init.
     */
    private static String text(int textId) {
        return context().getString(textId);
    }

    /**
     * Shows the text on the main thread; gravity 0 keeps the system position.
     */
    private static void show(final String text, final int duration, final int gravity) {
        Runnable task = () -> {
            Toast toast = Toast.makeText(context(), text, duration);
            if (gravity != 0) {
                toast.setGravity(gravity, 0, 0);
            }
            toast.show();
        };
        // On the main thread the toast is shown at once. From other threads it is posted to a
        // Handler on the main looper, so callers need not run on a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
