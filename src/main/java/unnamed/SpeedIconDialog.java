/*
 * Bottom-anchored dialog that lists SpeedIconItem names in a RecyclerView and reports a tapped
 * item to an optional listener. The constructor copies the given list. initViews binds the list to
 * an adapter whose item button triggers selection. initWindow pins the window to the screen bottom
 * at full screen width with the dialog's animation style. The listener's boolean result decides
 * whether the dialog closes, and the close button always dismisses it.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evledex.asrsdk.bean.ast.SpeedIconItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的图标选择对话框
 */
public final class SpeedIconDialog extends BaseDialog2 implements View.OnClickListener {

    public OnIconSelectedListener listener;
    public BaseContactAdapter<SpeedIconItem, AdapterHelper> adapter;

    public List<SpeedIconItem> items = new ArrayList<>();
    public RecyclerView recyclerView;

    /**
     * Callback interface for icon selection
     */
    public interface OnIconSelectedListener {
        /**
         * 选中图标后的回调
         *
         * @param item icon
         * @return 是否关闭
         */
        boolean onIconSelected(SpeedIconItem item);
    }

    public SpeedIconDialog(Context context, List<SpeedIconItem> list) {
        super(context);
        if (list != null) {
            // A null list leaves the dialog empty; later changes to the caller's list are not
            // seen, because items holds its own copies of the references.
            items.addAll(list);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_rect_select;
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseContactAdapter<SpeedIconItem, AdapterHelper>(R.layout.item_bottom_select) {
            @Override
            public void convert(AdapterHelper helper, SpeedIconItem p) {
                helper.setText(R.id.tv_name, p.getName());
                helper.addOnClickListener(R.id.bt_item);
                // The divider is hidden only on the last row, judged against the adapter's current
                // item count.
                helper.setVisible(R.id.line, helper.getAdapterPosition() != SpeedIconDialog.this.adapter.getItemCount() - 1);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setNewData(items);
        adapter.onItemChildClickListener = new BaseContactAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseContactAdapter adapter, View view, int position) {
                SpeedIconItem speedIcon = SpeedIconDialog.this.adapter.getItem(position);
                if (view.getId() == R.id.bt_item) {
                    // With no listener the dialog closes on any selection; otherwise it closes
                    // only when onIconSelected returns true.
                    boolean result = listener == null || listener.onIconSelected(speedIcon);
                    if (result) {
                        dismiss();
                    }
                }
            }
        };
        findViewById(R.id.bt_close).setOnClickListener(this);
    }

    @Override
    public void initWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 属性设置
        lp.gravity = Gravity.BOTTOM; // 底部
        // Full display width in pixels, so the dialog spans edge to edge.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels; // 宽度
        dialogWindow.setWindowAnimations(getAnimationStyle());  // 添加动画
        // 必须重新设置
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_close) {
            dismiss();
        }
    }
}
