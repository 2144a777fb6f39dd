/*
 * Runs on a background thread and records an enhanced image path for the activity's task. It
 * updates the task's special bitmap row or inserts a new one, marks the activity's result entity
 * as updated with that path and saves it. It then starts the uploader once the activity's
 * loadedCount reaches 2. It reads taskId, entity and loadedCount straight off the activity, so
 * those must be set before start().
 */
package unnamed;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.homepage.IdentityPreviewActivity;
import cn.evledex.cloudscanner.utils.CommonUtil;

public class EnhancedImageSaver extends Thread {
    public final IdentityPreviewActivity activity;
    public final String enhancePath;

    public EnhancedImageSaver(IdentityPreviewActivity activity, String enhancePath) {
        this.activity = activity;
        this.enhancePath = enhancePath;
    }

    @Override
    public void run() {
        BitmapBean bitmapBean = ScannerDbHelper.getSpecialBitmapByTaskId(activity.taskId);
        // If no row exists, insert one with update type 1. An existing row is updated with update
        // type 2 and only its enhance path changed.
        if (bitmapBean == null) {
            bitmapBean = new BitmapBean();
            bitmapBean.setLocalId("-1");
            bitmapBean.setType(7);
            bitmapBean.setUser(CommonUtil.getUserId());
            bitmapBean.setTaskId(activity.taskId);
            bitmapBean.setUpdate_type(1);
            bitmapBean.setName("A4Composite");
            bitmapBean.setEnhancePath(enhancePath);
            // 增强图放到最后
            bitmapBean.setSortNum(Integer.MAX_VALUE);
            ScannerDbHelper.saveBitmap(bitmapBean);
        } else {
            bitmapBean.setUpdate_type(2);
            bitmapBean.setEnhancePath(enhancePath);
            ScannerDbHelper.updateBitmap(bitmapBean);
        }
        activity.entity.setUpdate(true);
        activity.entity.setImageUrl(enhancePath);
        ScannerDbHelper.updateResult(activity.entity, true);

        // Upload starts only when loadedCount is 2 or more. With 0 or 1 the rows are saved but no
        // upload begins here.
        if (activity.loadedCount >= 2) {
            ScannerUploader.getInstance().startUpload();
        }
    }
}
