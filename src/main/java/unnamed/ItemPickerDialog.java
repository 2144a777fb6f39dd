/*
 * Builds a list dialog anchored to the bottom of the screen from an inflated layout. Tapping an
 * item dismisses the dialog, then forwards the tap to the caller's listener. Every cancel path
 * (the cancel button, the back key, a touch outside) goes through the dialog's cancel listener,
 * which hands the inflated root view to the optional dismiss listener. A pick calls dismiss, not
 * cancel, so the dismiss listener is not told of it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zhongqizhihui.dangjianyun.newtest.R;

import java.util.List;

/**
 * Bottom sheet with a list of choices and a cancel button. Picking an item closes the sheet and
 * reports the position; cancelling (button, back key, outside) reports onDismiss instead.
 */
public class ItemPickerDialog extends Dialog {

    public interface OnPickSourceClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface PickerDismissListener {
        void onDismiss(View view);
    }

    public ItemPickerDialog(Context context, int style, OnPickSourceClickListener listener, List<String> items) {
        // With a null dismiss listener, cancelling only closes the sheet.
        this(context, style, listener, null, items);
    }

    public ItemPickerDialog(Context context, int style, final OnPickSourceClickListener listener,
                            final PickerDismissListener dismissListener, List<String> items) {
        super(context, style);
        final View view = LayoutInflater.from(context).inflate(R.layout.item_picker_dialog, null);
        ListView list = view.findViewById(R.id.item_picker_list);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The sheet is already closing when the listener runs, whether or not a listener
                // was given.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, itemView, position, id);
                }
            }
        });
        view.findViewById(R.id.item_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike dismiss, cancel fires the cancel listener set below, so this button
                // reports just as the back key does.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(view);
                }
            }
        });
        setContentView(view);
        // Outside touches count as a cancel, so they also reach the dismiss listener.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The sheet spans the full screen width and is only as tall as its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
