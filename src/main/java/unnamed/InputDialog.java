/*
 * A full-width dialog pinned to the top of the screen, with one text field and a next button.
 * initViews must run before initData, which reads inputView. setInputText works at any time,
 * storing the text and writing it into the field once it exists. The button closes the dialog only
 * when the optional InputValidator accepts the text.
 */
package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import cn.evledex.jkeyboard.util.KeyboardUtil;

public final class InputDialog extends BaseDialog2 {
    public EditText inputView;
    public InputValidator validator;
    public String initialText;

    public InputDialog(Context context) {
        super(context);
    }

    @Override
    public final int getLayoutId() {
        return ResourceIds.dialog_topinput;
    }

    @Override
    public final int getAnimationStyle() {
        return StyleIds.dialog_top_anim;
    }

    @Override
    public final void initViews(View view) {
        super.initViews(view);
        this.inputView = (EditText)this.findViewById(IdRes.et_input);
    }

    @Override
    public final void initListeners(View view) {
        super.initListeners(view);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                InputDialog dialog = InputDialog.this;
                if (clicked.getId() == IdRes.bt_next) {
                    InputDialog.InputValidator validator = dialog.validator;
                    // without a validator the dialog always closes
                    boolean flag = validator != null ? validator.validate(dialog.inputView.getText().toString()) : true;
                    if (flag)
                        dialog.dismiss();
                }

            }
        };
        this.findViewById(IdRes.bt_next).setOnClickListener(clickListener);
    }

    @Override
    public final void initData() {
        // setText runs before setFilters, so the initial text skips the length and character
        // filters that later typing goes through.
        this.inputView.setText(initialText);
        EditText editText = this.inputView;
        // setFilters replaces any filters the field already had with these two.
        InputFilter[] filters = new InputFilter[2];
        MaxLengthFilter lengthFilter = new MaxLengthFilter();
        lengthFilter.warningMessage = "已超出大限制，请重新输入！";
        filters[0] = lengthFilter;
        filters[1] = new InputCharFilter();
        editText.setFilters(filters);
        this.inputView.setKeyListener(new InputKeyListener());
        this.inputView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {
                        // Moves the cursor to the end once the field has been laid out, then
                        // removes the listener so later layouts leave the cursor alone.
                        InputDialog.this.inputView.setSelection(InputDialog.this.inputView.length());
                        InputDialog.this.inputView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    @Override
    public final void initWindow() {
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        int gravity = Gravity.TOP;
        attributes.gravity = gravity;
        attributes.width = this.getContext().getResources().getDisplayMetrics().widthPixels;
        window.setWindowAnimations(this.getAnimationStyle());
        window.setAttributes(attributes);
    }

    @Override
    public final void show() {
        super.show();
        // The keyboard is opened 200 ms after the dialog is shown, posted through the field's own
        // handler.
        this.inputView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                KeyboardUtil.showKeyboard(InputDialog.this.inputView);
            }
        }, 200L);
    }

    @Override
    public final void dismiss() {
        // The keyboard is hidden before super.dismiss, while the field is still attached to its
        // window.
        KeyboardUtil.hideKeyboard(this.inputView);
        super.dismiss();
    }

    /**
     * Returns this for chaining; before initViews, inputView is null, so the text is only stored
     * for initData to apply.
     */
    public final InputDialog setInputText(String text) {
        this.initialText = text;
        EditText editText = this.inputView;
        if (editText != null) {
            editText.setText(text);
        }

        return this;
    }

    public interface InputValidator {
        boolean validate(String text);
    }
}
