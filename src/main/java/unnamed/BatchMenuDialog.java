package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom menu of export formats: one PDF, the page images, one long image, or e-mail. The chosen
 * format goes to the callback and the menu closes.
 */
public class BatchMenuDialog extends BaseDialog3 {

    public interface ExportCallback {
        void onExport(SharePopup.OperateType operateType);
    }

    public final ExportCallback callback;
    public boolean cancelOnOutside = true;
    /** Offers the long image (the pages cut and joined into one). */
    public boolean showCrop = true;
    /** False for a single page, which has no long image either. */
    public boolean batchMode = true;
    public String title;

    public BatchMenuDialog(Context context, ExportCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cls_dialog_batch_menu;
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
        setCanceledOnTouchOutside(cancelOnOutside);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_menu_title)).setText(title);
        }
        findViewById(R.id.tv_menu_long_image).setVisibility(batchMode && showCrop ? View.VISIBLE : View.GONE);
        bind(R.id.tv_menu_pdf, SharePopup.OperateType.PDF);
        bind(R.id.tv_menu_images, SharePopup.OperateType.MULTI_IMAGE);
        bind(R.id.tv_menu_long_image, SharePopup.OperateType.LONG_IMAGE);
        bind(R.id.tv_menu_email, SharePopup.OperateType.EMAIL);
        findViewById(R.id.tv_menu_cancel).setOnClickListener(v -> dismiss());
    }

    private void bind(int id, SharePopup.OperateType type) {
        findViewById(id).setOnClickListener(v -> {
            dismiss();
            callback.onExport(type);
        });
    }

    /** Receives the popup or dialog an export opened, so the screen can close it later. */
    public interface Shown {
        void onShown(Object dialog);
    }

    /**
     * Exports the pages of a task in the chosen format. With save set the files are saved to the
     * export directories, otherwise the share popup opens; e-mail opens the mail dialog.
     */
    public static void exportPages(Context context, ScannerResultEntity task, List<BitmapBean> pages,
                                   SharePopup.OperateType type, boolean save, Shown shown) {
        String name = task.getName();
        unnamed.ExportCallback done = paths -> {
            if (paths == null || paths.isEmpty()) {
                ToastUtil.toastCloudScanMsg(context.getString(StringResourceIds.cls_export_pdf_error));
            } else if (save) {
                new ShareHandler(context, paths, name).onShare(type, SharePopup.OutType.SAVE);
            } else {
                shown.onShown(ScanImageHelper.showSharePopup(context, name, type, paths));
            }
        };
        switch (type) {
            case PDF:
                ScanImageHelper.uploadEnhancedImages(task, name, pages, done);
                break;
            case LONG_IMAGE:
                ScanImageHelper.mergeToJpg(task, pages, done);
                break;
            case EMAIL:
                shown.onShown(ScanImageHelper.showUploadDialog(context, name, task.getTask_id(), pages, null));
                break;
            default:
                List<String> paths = new ArrayList<>();
                for (BitmapBean page : pages) {
                    if (!TextUtils.isEmpty(page.getEnhancePath())) {
                        paths.add(page.getEnhancePath());
                    }
                }
                done.onResult(paths);
                break;
        }
    }
}
