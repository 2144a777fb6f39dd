/*
 * A full-width dialog at the bottom of the screen that reports the chosen card side, front as 0
 * and back as 1, to its listener. Cancel only closes it.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Asks which side of a two-sided card (front 0, back 1) is cropped.
 */
public class CropDialog extends BaseDialog3 {

    public interface SelectListener {
        void onCropRequested(int position);
    }

    /**
     * choose calls this with no null check, so it must be non-null.
     */
    public final SelectListener listener;

    public CropDialog(Context context, SelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_crop_choice;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getWindowWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_crop_front).setOnClickListener(v -> choose(0));
        findViewById(R.id.tv_crop_back).setOnClickListener(v -> choose(1));
        findViewById(R.id.tv_crop_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * The dialog is dismissed before the listener gets the position, so it is already closing when
     * the listener acts.
     */
    private void choose(int position) {
        dismiss();
        listener.onCropRequested(position);
    }
}
