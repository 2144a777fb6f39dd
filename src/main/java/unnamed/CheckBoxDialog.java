/*
 * Shows a confirmation dialog with a title, an optional check box and cancel and confirm buttons,
 * and reports the check box state to a ButtonListener. initViews copies the public text and
 * visibility fields into the views, so those fields must be set before it runs; changing them
 * afterwards does not update the views.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public class CheckBoxDialog extends BaseDialog3 implements View.OnClickListener {
    public TextView titleView;
    public CheckBox checkBox;
    public TextView cancelButton;
    public TextView confirmButton;
    public ButtonListener listener;
    public String title;
    public String checkBoxText;
    /**
     * Default labels for the cancel and confirm buttons, used unless they are replaced before
     * initViews runs.
     */
    public String cancelText = "取消";
    public String confirmText = "确认";
    public boolean showCheckBox = true;

    public interface ButtonListener {
        void onConfirm(boolean checked);

        void onCancel(boolean checked);
    }

    @Override
    public int getAnimationStyle() {
        return R.style.cls_dialog_scale_anim;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_checkbox_tip;
    }

    public CheckBoxDialog(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.checkBox = (CheckBox) findViewById(R.id.cb_content);
        this.cancelButton = (TextView) findViewById(R.id.bt_close);
        this.confirmButton = (TextView) findViewById(R.id.bt_next);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.titleView.setText(this.title);
        this.checkBox.setText(this.checkBoxText);
        this.cancelButton.setText(this.cancelText);
        this.confirmButton.setText(this.confirmText);
        CheckBox checkBox = this.checkBox;
        // 0 and 8 are View.VISIBLE and View.GONE, so a hidden check box takes no space; its
        // checked state is still read and passed on when a button is clicked.
        checkBox.setVisibility(this.showCheckBox ? 0 : 8);
    }

    @Override
    public void onClick(View view) {
        // Each button dismisses the dialog before calling the listener, so the callback runs after
        // the dialog is closed; with no listener set, a button only dismisses.
        if (view.getId() == R.id.bt_close) {
            dismiss();
            ButtonListener buttonListener = this.listener;
            if (buttonListener != null) {
                buttonListener.onCancel(this.checkBox.isChecked());
            }
        }
        if (view.getId() != R.id.bt_next) {
            return;
        }
        dismiss();
        ButtonListener buttonListener2 = this.listener;
        if (buttonListener2 == null) {
            return;
        }
        buttonListener2.onConfirm(this.checkBox.isChecked());
    }
}
