package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

@SuppressLint("InflateParams")
public class ToastUtil2 {
    /**
     * Lazily created without synchronization, so the first call should come from one thread.
     */
    public static ToastUtil2 instance;
    public Context context;

    public static ToastUtil2 getInstance() {
        if (instance == null) {
            instance = new ToastUtil2();
        }
        return instance;
    }

    /**
     * Must run before any toast; context stays null until then.
     */
    public void init(Context context) {
        this.context = context;
    }

    public void showToastRes(int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_LONG).show();
    }

    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
