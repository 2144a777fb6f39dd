/*
 * Handles confirmation from a checkbox dialog by removing the item at a fixed position from the
 * activity's dealDto list. If the list becomes empty, it resets the task name from the task type
 * and leaves the activity with a back press. Otherwise it refreshes the adapter, the list height
 * and the page count. Cancel does nothing.
 */
package unnamed;

import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

public class DeleteItemCallback implements CheckBoxDialog.ButtonListener {
    public final ScannerSortOperationActivity activity;
    public final int position;

    public DeleteItemCallback(ScannerSortOperationActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onConfirm(boolean isChecked) {
        activity.dealDto.getList().remove(position);
        if (activity.dealDto.getList().size() == 0) {
            activity.dealDto.setTaskName(ListUtils.getTaskTypeName(activity.dealDto.getTaskType()));
            activity.onBackPressed();
        } else {
            activity.adapter.notifyDataSetChanged();
            activity.updateListHeight();
            activity.updatePageCount();
        }
    }

    @Override
    public void onCancel(boolean isChecked) {

    }
}
