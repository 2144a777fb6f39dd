package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.evledex.chad.library.adapter.base.BaseQuickAdapter;
import cn.evledex.chad.library.adapter.base.BaseViewHolder;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;
import cn.evledex.cloudscanner.homepage.ScannerMultiChooseActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Rows of the scan task list (home, share menu, search, multi-select): thumbnail, name, type,
 * page count and date. Mode 1 adds a check box per row; a tap on the row toggles it and the
 * multi-select screen recounts. On the home list each row has the swipe options share and delete.
 */
public class ScannerListAdapter extends BaseQuickAdapter<ScannerResultEntity, BaseViewHolder> {
    public final Context context;
    public final int mode;

    public ScannerListAdapter(Context context, int layoutResId, int mode) {
        super(layoutResId, null);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void convert(BaseViewHolder helper, ScannerResultEntity item) {
        helper.setText(ViewIds2.tv_scanner_name, item.getName());
        helper.setText(ViewIds2.tv_scanner_date, item.getDate() == null ? "" : item.getDate());
        helper.setText(ViewIds2.tv_scanner_num, item.getNum() + "页");
        helper.setText(ViewIds2.tv_scanner_type, ListUtils.getTaskTypeName(item.getType()));

        // Composite (identity) tasks carry their image; documents show their first page.
        String image = item.getImageUrl();
        if (TextUtils.isEmpty(image)) {
            String key = item.getEditAble() ? item.getLocal_id() : item.getTask_id();
            List<BitmapBean> pages = key == null ? null : ScannerDbHelper.getSortedBitmapsByTaskId(key);
            if (pages != null && !pages.isEmpty()) {
                image = pages.get(0).getEnhancePath();
            }
        }
        ImageView thumb = helper.getView(ViewIds2.iv_item_scanner);
        if (TextUtils.isEmpty(image)) {
            thumb.setImageResource(DrawableResourceIds.cls_ic_scan_list_default);
        } else {
            Glide.with(context).load(image).into(thumb);
        }

        CheckBox checkBox = helper.getView(ViewIds2.cb_scanner_list);
        if (mode == 1) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.isChecked());
            View.OnClickListener toggle = v -> {
                item.setChecked(!item.isChecked());
                checkBox.setChecked(item.isChecked());
                if (context instanceof ScannerMultiChooseActivity) {
                    ((ScannerMultiChooseActivity) context).refreshSelectionUi();
                }
            };
            checkBox.setOnClickListener(toggle);
            helper.itemView.setOnClickListener(toggle);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // Swipe options of the home list: share, and delete after a confirmation.
        if (context instanceof CloudScannerMainActivity) {
            CloudScannerMainActivity activity = (CloudScannerMainActivity) context;
            helper.getView(ViewIds2.tv_share).setOnClickListener(v -> activity.handleResultClick(item));
            helper.getView(ViewIds2.tv_delete).setOnClickListener(v -> confirmDelete(activity, item));
        }
    }

    /**
     * The task is marked deleted locally (the server delete follows with the next upload run);
     * its PDF records and files go too when the box is ticked.
     */
    public final void confirmDelete(CloudScannerMainActivity activity, ScannerResultEntity item) {
        if (activity.menuDialog != null) {
            activity.menuDialog.dismiss();
        }
        CheckBoxDialog dialog = new CheckBoxDialog(activity);
        dialog.cancelText = "取消";
        dialog.confirmText = "确认";
        dialog.title = "确认要删除这条扫描任务吗？";
        dialog.checkBoxText = "同时删除PDF存档记录";
        dialog.showCheckBox = !ScannerDbHelper.getPdfRecords(item.getTask_id(), item.getLocal_id()).isEmpty();
        dialog.listener = new CheckBoxDialog.ButtonListener() {
            @Override
            public void onConfirm(boolean checked) {
                if (checked) {
                    for (PdfRecordEntity record : ScannerDbHelper.removePdfRecords(item)) {
                        ScanImageHelper.deleteIfExists(new File(record.getPdf_local_path()));
                    }
                }
                item.setDeleted(true);
                ScannerDbHelper.updateResult(item, true);
                ((ScannerMainPresenter) activity.presenter).filterByKeyword(activity.searchEdit.getText().toString());
                ScannerUploader.getInstance().startUpload();
            }

            @Override
            public void onCancel(boolean checked) {
            }
        };
        dialog.setCancelable(false);
        activity.menuDialog = dialog;
        dialog.show();
    }
}
