package unnamed;

import android.app.Activity;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.DispatchTaskBean;

/**
 * Tapping a task in a record's dispatch dialog tells who has it and by when it is due.
 */
public final class DispatchItemAction implements Callbacks.ItemAction {
    private final Activity activity;
    private final ConvertRecordEntity item;

    public DispatchItemAction(Activity activity, ConvertRecordEntity item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onTaskClick(DispatchTaskBean task) {
        if (!activity.isFinishing()) {
            ToastUtil2.show(item.getVoiceName() + "：" + task.getUserName() + " " + task.getDoneTime());
        }
    }
}
