/*
 * Lists the PDF records of one task and lets the user enter a pick mode to share, email or delete
 * selected records. initData reads the task extras, and onResume asks PdfRecordPresenter to load.
 * The presenter answers through onRecordsLoaded, which replaces the whole list, and
 * onRecordLoaded, which removes one record. The records list and selectedCount are shared by the
 * row toggles, the select-all box and the operation bar. Each selection change ends in
 * refreshPickState, which sets the header views, the count label, the bottom bar and the adapter's
 * pick mode from that state.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.res.Configuration;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity2;

import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter2;
import unnamed.CheckBoxDialog;
import android.support.constraint.ConstraintSet;
import unnamed.DrawableRes;
import unnamed.EmailSendDialog;
import unnamed.LayoutRes;
import unnamed.PdfRecordAdapter;
import unnamed.PdfRecordListener;
import unnamed.PdfRecordPresenter;
import unnamed.ScanImageHelper;
import unnamed.StringResourceIds;
import unnamed.ViewIds2;

public class PdfRecordListActivity extends BaseActivity2 implements View.OnClickListener, PdfRecordAdapter.PickListener, PdfRecordListener, OperationBarView.OnItemClickListener {


    public RecyclerView recyclerView;
    public ImageView backButton;
    public TextView titleView;
    public TextView rightConfirmView;
    public TextView selectedCountView;
    public CheckBox selectAllBox;
    public LinearLayout emptyLayout;

    public PdfRecordAdapter adapter;

    /**
     * After the first load this is the same list object as adapter.records, so removing from it
     * here also changes what the adapter shows.
     */
    public List<PdfRecordEntity> records = new ArrayList<>();
    public String taskId;
    public String localId;
    public String taskName;

    /**
     * Kept up to date step by step by the toggles, the select-all box and removals; it is only
     * fully recounted in onRecordsLoaded.
     */
    public int selectedCount;

    public boolean pickMode = false;
    public OperationBarView operationBar;
    public CheckBoxDialog deleteDialog;
    public EmailSendDialog pdfDialog;
    public SharePopup sharePopup;


    @Override
    public void initData() {
        // taskId and localId are passed to loadRecords on every resume.
        taskId = getIntent().getStringExtra("taskId");
        localId = getIntent().getStringExtra("localId");
        taskName = getIntent().getStringExtra("taskName");
    }

    @Override
    public void setupViews() {
        // An empty or missing taskName falls back to a fixed default title.
        if (!TextUtils.isEmpty(taskName))
            titleView.setText(taskName);
        else
            titleView.setText("PDF记录");
    }



    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_pdf_record_list;
    }

    @Override
    public BasePresenter2 createPresenter() {
        return new PdfRecordPresenter(this);
    }

    @Override
    public void preInit() {
        adapter = new PdfRecordAdapter(this, this);
        recyclerView = findViewById(ViewIds2.recycler_view);
        backButton = findViewById(ViewIds2.ivBack);
        titleView = findViewById(ViewIds2.tvTitle);
        rightConfirmView = findViewById(ViewIds2.tvRightConfirm);
        selectedCountView = findViewById(ViewIds2.tvLeftText);
        selectAllBox = findViewById(ViewIds2.allPicker);
        emptyLayout = findViewById(ViewIds2.no_data_layout);
        operationBar = findViewById(ViewIds2.bottom_layout);
        // onClick returns without refreshing for any view id it does not match, so clicks on the
        // bar itself do nothing there.
        operationBar.setOnClickListener(this);

        backButton.setOnClickListener(this);
        rightConfirmView.setOnClickListener(this);
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.v(getClass().getName(), "allPicker:" + buttonView.isPressed() + ",isChecked:" + isChecked);
                // refreshPickState calls selectAllBox.setChecked from code, which also fires this
                // listener; this guard makes only a real touch select or clear every record.
                if (!buttonView.isPressed())
                    return;

                for (PdfRecordEntity entity : records) {
                    entity.setSelect(isChecked);
                }

                // Select-all sets the count straight to the list size or to zero instead of adding
                // up the flags.
                selectedCount = isChecked ? records.size() : 0;
                // The "pick" payload lets the adapter rebind only the selection part of each row.
                adapter.notifyItemRangeChanged(0, records.size(), "pick");
                refreshPickState();

            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }


    public final void refreshPickState() {
        if (pickMode) {
            selectedCountView.setVisibility(View.VISIBLE);
            selectAllBox.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            rightConfirmView.setVisibility(View.GONE);
            // The bar is shown only while at least one record is picked.
            showOperationBar(selectedCount > 0);

            // For 12 picked records the text is "已选12项" (5 chars): chars 0..2 are black, 2..4 (the
            // digits) blue, 4..5 black.
            String src = "已选" + selectedCount + "项";
            SpannableString ss = new SpannableString(src);
            ForegroundColorSpan black = new ForegroundColorSpan(Color.parseColor("#000000"));
            ss.setSpan(black, 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            ForegroundColorSpan blue = new ForegroundColorSpan(Color.parseColor("#007FFF"));
            ss.setSpan(blue, 2, src.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            ForegroundColorSpan black2 = new ForegroundColorSpan(Color.parseColor("#000000"));
            ss.setSpan(black2, src.length() - 1, src.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            selectedCountView.setText(ss);
            // Ticked only when every record is picked; this programmatic set is filtered out by
            // the isPressed guard in the listener.
            selectAllBox.setChecked(selectedCount == records.size());
        } else {
            selectedCountView.setVisibility(View.GONE);
            selectAllBox.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            // The entry to pick mode is hidden when there is nothing to pick.
            rightConfirmView.setVisibility(records.size() == 0 ? View.GONE : View.VISIBLE);
            showOperationBar(false);
        }
        // switch the adapter's pick mode and redraw the rows
        List<PdfRecordEntity> adapterRecords = adapter.records;
        // adapter.records stays null until the first load, so nothing is redrawn before then.
        if (adapterRecords != null) {
            adapter.pickMode = pickMode;
            adapter.notifyItemRangeChanged(0, adapterRecords.size(), "pick");
        }


    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Back first leaves pick mode; only a second back closes the screen.
        if (id == ViewIds2.ivBack) {
            if (pickMode) {
                pickMode = false;
            } else {
                finish();
                return;
            }
        } else if (id == ViewIds2.tvRightConfirm) {
            // Entering pick mode always starts from an empty selection.
            pickMode = true;
            selectedCount = 0;
            for (PdfRecordEntity entity : records) {
                entity.setSelect(false);
            }
        } else {
            return;
        }
        refreshPickState();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deleteDialog != null)
            deleteDialog.dismiss();

        if (pdfDialog != null)
            pdfDialog.onDismissed();

        if (sharePopup != null)
            sharePopup.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing first makes the header match pickMode before the presenter reloads the list
        // on each resume.
        refreshPickState();
        ((PdfRecordPresenter) presenter).loadRecords(taskId, localId);


    }


    @Override
    public void onItemClick(View view, OperationBarView.OperationItem item) {
        switch (item.operation) {

            case DELETE:
                // Delete needs at least one picked record; the dialog title shows the count.
                if (selectedCount == 0) {
                    ToastUtil.toastCenterCloudScanMsg("请选择需要删除的记录");
                    return;

                }
                // Only one delete dialog is kept, so an older one is closed before the new one
                // replaces it.
                if (deleteDialog != null)
                    deleteDialog.dismiss();
                CheckBoxDialog dialog = new CheckBoxDialog(this);
                dialog.title = "确认删除这" + selectedCount + "条记录吗？";
                dialog.showCheckBox = false;
                dialog.confirmText = "确认";
                dialog.cancelText = "取消";
                dialog.listener = new CheckBoxDialog.ButtonListener() {
                    @Override
                    public void onConfirm(boolean checked) {
                        // The records to delete are gathered from each entity's flag, not from
                        // selectedCount, and handed to the presenter.
                        ArrayList<PdfRecordEntity> del = new ArrayList<>();
                        for (PdfRecordEntity entity : records) {
                            if (entity.isSelect()) {
                                del.add(entity);
                            }
                        }
                        ((PdfRecordPresenter) presenter).deleteRecords(del);


                    }

                    @Override
                    public void onCancel(boolean checked) {

                    }

                };
                deleteDialog = dialog;
                dialog.show();
                break;

            case EMAIL:
                // Email uses the first picked record only; showOperationBar offers EMAIL only when
                // at most one is picked. With none picked, nothing happens.
                PdfRecordEntity pdf = null;
                for (PdfRecordEntity entity : records) {
                    if (entity.isSelect()) {
                        pdf = entity;
                        break;

                    }
                }
                if (pdf != null) {
                    if (pdfDialog != null)
                        pdfDialog.onDismissed();
                    pdfDialog = ScanImageHelper.showUploadDialog(this, pdf.getPdf_show_name(), pdf.getTask_id(), null, pdf.getPdf_local_path());
                }
                break;

            case SHARE:
                ArrayList<PdfRecordEntity> filePathArray = new ArrayList<>();

                for (PdfRecordEntity entity : records) {
                    if (entity.isSelect()) {
                        filePathArray.add(entity);
                    }
                }
                // Sharing needs at least one picked record.
                if (filePathArray.size() == 0) {
                    ToastUtil.toastCenterCloudScanMsg("请选择需要分享的文件");
                    return;

                }

                ArrayList<String> filePaths = new ArrayList<>();
                for (PdfRecordEntity f : filePathArray) {
                    filePaths.add(f.getPdf_local_path());
                }
                // With three files the name becomes the first record's show name followed by
                // "等3个文件"; a single file keeps its own name.
                String name = filePathArray.get(0).getPdf_show_name();
                if (filePaths.size() > 1)
                    name += "等" + filePaths.size() + "个文件";

                // Only one share popup is kept at a time.
                if (sharePopup != null)
                    sharePopup.dismiss();
                sharePopup = ScanImageHelper.showSharePopup(this, name, SharePopup.OperateType.PDF, filePaths);


                break;

        }

    }

    @Override
    public void onRecordsLoaded(List<PdfRecordEntity> records) {
        // The new list replaces the old one in both the activity and the adapter, and the count is
        // rebuilt from the entities' own flags.
        this.records = records;
        adapter.records = records;
        selectedCount = 0;
        for (PdfRecordEntity entity : records) {
            if (entity.isSelect())
                selectedCount++;
        }
        adapter.notifyDataSetChanged();
        // The empty layout shows only for a list with no records.
        emptyLayout.setVisibility(records.size() == 0 ? View.VISIBLE : View.GONE);
        refreshPickState();
    }

    @Override
    public void onRecordLoaded(PdfRecordEntity entity) {
        // Lookup uses equals; a record not in the list is ignored.
        int index = records.indexOf(entity);
        if (index == -1)
            return;

        records.remove(index);
        adapter.notifyItemRemoved(index);
        // Rows after the removed one are rebound so they pick up their new positions.
        adapter.notifyItemRangeChanged(index, records.size() - index);
        // The count drops by one, as for a picked record, without checking the removed record's
        // flag.
        selectedCount--;
        // Once the last record is gone, pick mode ends and the empty layout shows.
        if (records.size() == 0) {
            pickMode = false;
            emptyLayout.setVisibility(View.VISIBLE);
        }
        refreshPickState();
    }


    /**
     * The item list is rebuilt on every call, so the offered actions follow the current
     * selectedCount.
     */
    public final void showOperationBar(boolean show) {
        ArrayList<OperationBarView.OperationItem> items = new ArrayList<>();

        items.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_export,
                getString(StringResourceIds.cls_scanner_output_share),
                OperationBarView.OperationEnum.SHARE));
        if (selectedCount <= 1) {
            items.add(new OperationBarView.OperationItem(DrawableRes.cls_icon_dialog_share_email,
                    getString(StringResourceIds.cls_email),
                    OperationBarView.OperationEnum.EMAIL));
        }

        items.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_delete,
                getString(StringResourceIds.scanner_del),
                OperationBarView.OperationEnum.DELETE));
        operationBar.items = items;
        operationBar.listener = this;
        operationBar.refreshItems(items);

        if (show) {

            // Already showing: the items were refreshed above and the entry animation is not
            // replayed.
            if (operationBar.getVisibility() == View.VISIBLE)
                return;
            operationBar.setVisibility(View.VISIBLE);
            operationBar.clearAnimation();
            // Y scale goes from 0 to 1 around the bottom centre, so the bar grows upward from its
            // bottom edge.
            ScaleAnimation animation = new ScaleAnimation(1, 1, 0, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The list is given a bottom margin equal to the bar's height only after the
                    // entry ends, so the bar does not cover the last rows.
                    ConstraintLayout layout = findViewById(ViewIds2.main_layout);
                    ConstraintSet set = new ConstraintSet();
                    set.clone(layout);
                    // bottom of the list to the bottom of the parent, offset by the bar's height
                    set.connect(ViewIds2.recycler_view, 4, 0, 4, operationBar.getHeight());
                    set.applyTo(layout);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation.setDuration(400);
            operationBar.startAnimation(animation);
        } else {
            // Already hidden: nothing to animate.
            if (operationBar.getVisibility() == View.GONE)
                return;

            operationBar.clearAnimation();
            // Y scale goes from 1 to 0 around the bottom centre, so the bar shrinks down into its
            // bottom edge.
            ScaleAnimation exit = new ScaleAnimation(1, 1, 1, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1);

            exit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    // The list is stretched back to the parent's bottom as soon as the exit
                    // starts, while the bar is still shrinking over it.
                    ConstraintLayout layout = findViewById(ViewIds2.main_layout);
                    ConstraintSet set = new ConstraintSet();
                    set.clone(layout);
                    // bottom of the list to the bottom of the parent
                    set.connect(ViewIds2.recycler_view, 4, 0, 4);
                    set.applyTo(layout);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The bar becomes GONE only when the shrink ends, which is also what the
                    // early-return checks above test.
                    operationBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            exit.setDuration(400);
            operationBar.startAnimation(exit);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Open dialogs re-fit their windows to the new configuration.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.adjustWindowLayout();
        }
        if (pdfDialog != null && pdfDialog.isShowing()) {
            pdfDialog.adjustWindowLayout();
        }
    }

    public void togglePicker(int adapterPosition) {
        Log.v(getClass().getName(), "clickPicker:" + adapterPosition);
        // adapterPosition is used directly as an index into records.
        PdfRecordEntity item = records.get(adapterPosition);
        if (item.isSelect()) {
            // The count is adjusted from the old flag before it is flipped.
            selectedCount--;
        } else {
            selectedCount++;
        }
        item.setSelect(!item.isSelect());
        adapter.notifyItemChanged(adapterPosition, "pick");
        refreshPickState();
    }
}
