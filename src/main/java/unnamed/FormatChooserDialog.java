/*
 * A bottom sheet, as wide as the screen, offering the formats a recognised text can be shared in.
 * BaseDialog3's hooks supply the layout, gravity and width, and initView wires the rows. Each of
 * the four format rows dismisses the dialog and then calls the listener with its OperateType.
 * Cancel only dismisses.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import cn.evledex.cloudscanner.homepage.dialog.SharePopup;

/**
 * Bottom menu of the formats a recognised text is shared in: Word, PDF, TXT or e-mail.
 */
public class FormatChooserDialog extends BaseDialog3 {
    public final FormatChooserListener listener;

    public FormatChooserDialog(Context context, FormatChooserListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_format_chooser;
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
        // Each row id is tied to its OperateType here; the listener receives that value unchanged.
        bind(R.id.tv_format_docx, SharePopup.OperateType.DOCX);
        bind(R.id.tv_format_pdf, SharePopup.OperateType.PDF);
        bind(R.id.tv_format_txt, SharePopup.OperateType.TXT);
        bind(R.id.tv_format_email, SharePopup.OperateType.EMAIL);
        // Cancel closes the dialog without calling the listener.
        findViewById(R.id.tv_format_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * The dialog is dismissed before the listener runs, so it is already closed when the share
     * work starts.
     */
    private void bind(int id, SharePopup.OperateType format) {
        findViewById(id).setOnClickListener(v -> {
            dismiss();
            listener.onFormatChosen(format);
        });
    }
}
