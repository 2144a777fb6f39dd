/*
 * Multi-select screen over saved scan results, with a select-all box, a selected-count title and a
 * delete action. initData fills scanResults from the intent's name filter, sorted newest first
 * with the passed-in item pre-checked, or restores the list from saved state. Each entity's
 * checked flag is the selection state, and refreshSelectionUi recounts it into selectedCount and
 * redraws the title, the delete button and the select-all box. Delete gathers the checked results
 * and looks up linked PDF records, which decides whether the dialog offers to remove them too. On
 * confirm, results are marked deleted on an IO thread and dropped from the list on the main
 * thread.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.base.BaseActivity2;

import cn.evledex.cloudscanner.db.PdfRecordEntityDao;
import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

import unnamed.CheckBoxDialog;
import io.reactivex.disposables.Disposable;
import unnamed.DrawableRes;
import unnamed.IoScheduler;
import unnamed.MainThreadScheduler;
import io.reactivex.Observable;
import io.reactivex.Observer;
import unnamed.ScanImageHelper;
import unnamed.ScannerDbHelper;
import unnamed.ScannerListAdapter;
import unnamed.StringResourceIds;
import unnamed.LayoutRes;
import unnamed.ViewIds2;

public class ScannerMultiChooseActivity extends BaseActivity2 implements View.OnClickListener, OperationBarView.OnItemClickListener {
    /**
     * Saved under "data" in onSaveInstanceState and read back in initData when the activity is
     * recreated.
     */
    public ArrayList<ScannerResultEntity> scanResults = new ArrayList<>();
    public ScannerListAdapter adapter;
    public RecyclerView recyclerView;
    public CheckBoxDialog deleteDialog;
    public CheckBox selectAllBox;
    /**
     * Recomputed from the entities' flags by refreshSelectionUi; initData only sets it to 1 as a
     * start value.
     */
    public int selectedCount;
    /**
     * Taken from the intent and used once in setupViews to scroll the list.
     */
    public int scrollPosition;
    public OperationBarView operationBar;

    @Override
    public void setupViews() {

        // Needs the adapter created in preInit and the list filled in initData.
        adapter.setNewData(scanResults);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(scrollPosition);
        ArrayList<OperationBarView.OperationItem> items = new ArrayList<>();
        items.add(new OperationBarView.OperationItem(DrawableRes.cls_rename_grey_icon,
                getString(StringResourceIds.cls_rename),
                OperationBarView.OperationEnum.RENAME));
        items.add(new OperationBarView.OperationItem(DrawableRes.cls_share_grey_icon,
                getString(StringResourceIds.scanner_output),
                OperationBarView.OperationEnum.SHARE));
        items.add(new OperationBarView.OperationItem(DrawableRes.cls_delete_grey_icon,
                getString(StringResourceIds.scanner_del),
                OperationBarView.OperationEnum.DELETE));
        operationBar.items = items;
        operationBar.listener = this;
        operationBar.refreshItems(items);
        refreshSelectionUi();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_scanner_multi_choose;
    }

    @Override
    public void onClick(View v) {
        // This listener is attached in refreshSelectionUi only while something is checked.
        if (v.getId() == ViewIds2.ll_scanner_del) {
            if (deleteDialog != null)
                deleteDialog.dismiss();
            ArrayList<ScannerResultEntity> checkedList = new ArrayList<>();
            for (ScannerResultEntity entity : scanResults) {
                if (entity.isChecked())
                    checkedList.add(entity);
            }
            // Finds the current user's PDF records that are not marked deleted and whose task id
            // or local id matches a checked result; results with empty ids add nothing to the
            // lists.
            AbstractDao<PdfRecordEntity, Long> entityDao = ScannerDbHelper.daoSession.pdfRecordEntityDao;
            ArrayList<String> task_ids = new ArrayList<>();
            ArrayList<String> locals = new ArrayList<>();
            for (ScannerResultEntity item : checkedList) {
                if (!TextUtils.isEmpty(item.getTask_id())) {
                    task_ids.add(item.getTask_id());
                }
                if (!TextUtils.isEmpty(item.getLocal_id())) {
                    locals.add(item.getLocal_id());
                }
            }
            List<PdfRecordEntity> pdfRecords = entityDao.queryBuilder().where(PdfRecordEntityDao.Properties.User_id.eq(CommonUtil.getLoginUserId()), entityDao.queryBuilder().or(PdfRecordEntityDao.Properties.Task_id.in(task_ids), PdfRecordEntityDao.Properties.Local_id.in(locals)), PdfRecordEntityDao.Properties.Delete.eq(false)).list();
            CheckBoxDialog dialog = new CheckBoxDialog(this);
            dialog.cancelText = "取消";
            dialog.confirmText = "确认";
            // The count is taken fresh from the flags.
            dialog.title = String.format("确认要删除这%s条扫描任务吗？", countChecked());
            dialog.checkBoxText = "同时删除PDF存档记录";
            // The extra checkbox is offered only when at least one linked PDF record exists.
            dialog.showCheckBox = pdfRecords.size() > 0;
            dialog.listener = new CheckBoxDialog.ButtonListener() {
                @Override
                public void onConfirm(boolean checked) {
                    // The mapped list is the checked snapshot; the main-thread onNext removes
                    // those items from the data the adapter shows and then redraws.
                    Observable.just(checkedList).map(scannerResultEntities -> {
                        Iterator<ScannerResultEntity> itr = scannerResultEntities.iterator();
                        while (itr.hasNext()){
                            ScannerResultEntity next = itr.next();
                            if(next.isChecked()) {
                                //删除pdf
                                if(checked){
                                    // When the dialog's checkbox was ticked, linked PDF records
                                    // are removed through ScannerDbHelper and their local files
                                    // deleted if present.
                                    List<PdfRecordEntity> pdfRecordEntities = ScannerDbHelper.removePdfRecords(next);
                                    for(PdfRecordEntity record:pdfRecordEntities) {
                                        ScanImageHelper.deleteIfExists(new File(record.getPdf_local_path()));
                                    }
                                }
                                // The result is only flagged as deleted and written back through
                                // updateResult.
                                next.setDeleted(true);
                                ScannerDbHelper.updateResult(next, true);
                            }
                        }
                        return scannerResultEntities;
                    }).subscribeOn(IoScheduler.io()).observeOn(MainThreadScheduler.mainThread())
                            .subscribe(new Observer<ArrayList>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(ArrayList arrayList) {
                                    // selectedCount still holds the count from the last refresh,
                                    // which matches the number of removed items.
                                    ToastUtil.toastCloudScanMsg(String.format("删除%s条扫描任务成功",selectedCount));
                                    // removeAll matches by equals against the processed snapshot,
                                    // then the UI is recounted.
                                    scanResults.removeAll(arrayList);
                                    adapter.notifyDataSetChanged();
                                    refreshSelectionUi();
                                    // An empty list closes the screen.
                                    if(scanResults.isEmpty()){
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Errors are only logged; the list and the dialog stay as they
                                    // were.
                                    Log.i("jdoe","e:"+e.getMessage());
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }

                @Override
                public void onCancel(boolean checked) {

                }

            };
            deleteDialog = dialog;
            // The dialog can be dismissed only through its buttons.
            dialog.setCancelable(false);
            deleteDialog.show();
        } else if (v.getId() == ViewIds2.tvRight) {
            // This click flips the box from code; its own listener then returns at the isPressed
            // guard, and the loop below applies the new state to every result.
            selectAllBox.setChecked(!selectAllBox.isChecked());
            for (int i = 0; i < scanResults.size(); i++) {
                scanResults.get(i).setChecked(selectAllBox.isChecked());
            }
            refreshSelectionUi();
            adapter.notifyDataSetChanged();

        } else if (v.getId() == ViewIds2.ivBack) {
            onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.adjustWindowLayout();
        }
    }

    private void onSelectAllChanged(CompoundButton compoundButton, boolean isChecked) {

        // refreshSelectionUi also sets this box from code; the guard makes only a real touch
        // change the results.
        if (!compoundButton.isPressed()) {
            return;
        }
        for (int i = 0; i < scanResults.size(); i++) {
            scanResults.get(i).setChecked(isChecked);
        }
        refreshSelectionUi();
        adapter.notifyDataSetChanged();
    }

    public final int countChecked() {
        int count = 0;
        for (ScannerResultEntity result : scanResults) {
            if (result.isChecked())
                count++;
        }
        return count;
    }

    public void refreshSelectionUi() {
        TextView title = findViewById(ViewIds2.tvTitle);
        // For 12 checked results the text "已选12项" has count = 2: chars 0..2 are black, 2..4 (the
        // digits) blue, 4..5 black.
        selectedCount = countChecked();
        if (selectedCount > 0) {
            String pickCount = String.valueOf(selectedCount);
            int count = pickCount.length();
            String src = String.format("已选%d项", selectedCount);
            SpannableString ss = new SpannableString(src);
            ForegroundColorSpan black = new ForegroundColorSpan(Color.BLACK);
            ss.setSpan(black, 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            ForegroundColorSpan blue = new ForegroundColorSpan(Color.parseColor("#007FFF"));
            ss.setSpan(blue, 2, 2 + count, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            ForegroundColorSpan black2 = new ForegroundColorSpan(Color.BLACK);
            ss.setSpan(black2, 2 + count, src.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            title.setText(ss);
            // Full opacity plus a listener enables delete; half opacity and a null listener
            // disable it.
            findViewById(ViewIds2.iv_scanner_del).setAlpha(1f);
            findViewById(ViewIds2.ll_scanner_del).setOnClickListener(this);
        } else {
            title.setText("");
            findViewById(ViewIds2.iv_scanner_del).setAlpha(0.5f);
            findViewById(ViewIds2.ll_scanner_del).setOnClickListener(null);
        }
        // Ticked only when every result is checked; an empty list with zero checked also counts as
        // all checked (0 < 0 is false).
        selectAllBox.setChecked(selectedCount < scanResults.size() ? false : true);
    }


    @Override
    public void initData() {

        // On recreation the saved list is used as is, so scrollPosition stays 0 and selectedCount
        // comes from refreshSelectionUi.
        if (savedState != null) {
            scanResults = (ArrayList<ScannerResultEntity>) savedState.getSerializable("data");
            return;
        }
        String query = getIntent().getStringExtra("filter");
        scrollPosition = getIntent().getIntExtra("scrollPosition", 0);
        ScannerResultEntity pickItem = (ScannerResultEntity) getIntent().getSerializableExtra("pickItem");
        scanResults = (ArrayList<ScannerResultEntity>) ScannerDbHelper.searchResultsByName(query);
        // Newest first. Results with a null date go last.
        Collections.sort(scanResults, (o1, o2) -> {
            if (o2.getDate() == null || o1.getDate() == null) {
                return o1.getDate() == null ? (o2.getDate() == null ? 0 : 1) : -1;
            }
            return o2.getDate().compareTo(o1.getDate());
        });

        for (int i = 0; i < scanResults.size(); i++) {
            // Only the result whose id equals pickItem's id starts checked; with no pickItem,
            // every result starts unchecked.
            scanResults.get(i).setChecked(pickItem != null && scanResults.get(i).getId().equals(pickItem.getId()));
        }
        if (pickItem != null)
            selectedCount = 1;

    }

    @Override
    public void preInit() {
        operationBar=findViewById(ViewIds2.bottom_layout);
        operationBar.setDark(false);
        recyclerView = findViewById(ViewIds2.rv_scanner_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScannerListAdapter(ScannerMultiChooseActivity.this, LayoutRes.cls_item_scanner_main_list, 1);
        findViewById(ViewIds2.tvRight).setOnClickListener(this);
        findViewById(ViewIds2.ivBack).setOnClickListener(this);
        selectAllBox = findViewById(ViewIds2.cbRight);
        // The same handler serves both a touch on the box and the programmatic sets filtered out
        // by its guard.
        selectAllBox.setOnCheckedChangeListener(this::onSelectAllChanged);

    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deleteDialog != null)
            deleteDialog.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current list, which initData restores before any filter query would run.
        outState.putSerializable("data", scanResults);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemClick(View view, OperationBarView.OperationItem item) {
        switch (item.operation) {

        }

    }
}
