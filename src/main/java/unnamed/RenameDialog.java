package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * Asks for a new name of a record (layout_dialog_rename_record); the callback accepts or rejects it.
 */
public class RenameDialog extends Dialog {
    /** Gets the entered name; returns true when it is accepted and the dialog may close. */
    public abstract static class RenameCallback {
        public abstract boolean onRename(String newName);
    }

    public RenameCallback callback;

    public RenameDialog(Context context, String name) {
        super(context);
        setContentView(R.layout.layout_dialog_rename_record);
        final EditText nameEdit = findViewById(R.id.etName);
        nameEdit.setText(name);
        nameEdit.setSelection(nameEdit.getText().length());
        findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tvConfirm).setOnClickListener((View v) -> {
            if (callback == null || callback.onRename(nameEdit.getText().toString().trim())) {
                dismiss();
            }
        });
    }
}
