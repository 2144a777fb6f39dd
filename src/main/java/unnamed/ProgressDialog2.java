package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small progress dialog of audio import: a spinner and a message in the view with id tvTitle.
 */
public class ProgressDialog2 extends Dialog {
    public ProgressDialog2(Context context) {
        super(context);
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(48, 48, 48, 48);
        root.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setId(IdRes.tvTitle);
        root.addView(message);
        setContentView(root);
    }
}
