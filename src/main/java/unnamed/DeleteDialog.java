package unnamed;

import android.content.Context;

/**
 * Asks before an added e-mail recipient is removed; the callback does the removal.
 */
public class DeleteDialog extends CheckBoxDialog {

    public interface DeleteCallback {
        void onDeleteConfirmed();
    }

    public DeleteDialog(Context context, final DeleteCallback callback) {
        super(context);
        title = "确认删除该收件人吗？";
        showCheckBox = false;
        listener = new ButtonListener() {
            @Override
            public void onConfirm(boolean checked) {
                callback.onDeleteConfirmed();
            }

            @Override
            public void onCancel(boolean checked) {
            }
        };
    }
}
