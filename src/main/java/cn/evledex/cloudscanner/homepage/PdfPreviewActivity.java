/*
 * Shows one stored PDF record, loaded by the id passed in the intent, and lets the user page
 * through it, rename it through a popup anchored on the title, and share, email or delete it from
 * a bottom operation bar. initData must fill pdfRecord before setupViews runs, because setupViews
 * uses it to set the title and render the file. Delete and rename go to the PdfRecordPresenter,
 * which reports back through bindRecord and closeActivity. The dialogs, share popup and rename
 * popup are kept in fields, so opening one again replaces the previous one and onDestroy can close
 * whatever is still open.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.base.BaseActivity2;

import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.homepage.widget.UnderLineTextView;
import cn.evledex.cloudscanner.utils.ToastUtil;
import cn.evledex.jkeyboard.util.KeyboardUtil;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BasePresenter2;
import unnamed.CheckBoxDialog;
import unnamed.ColorFilterPopup;
import unnamed.ColorRes;
import unnamed.DrawableRes;
import unnamed.EmailSendDialog;
import unnamed.LayoutRes;
import unnamed.PdfRecordPresenter;
import unnamed.PdfRecordView;
import unnamed.ScanImageHelper;
import unnamed.ScannerDbHelper;
import unnamed.SimpleTextWatcher;
import unnamed.StringResourceIds;
import unnamed.ViewIds2;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

/**
 * Serves three callback roles: a click listener for the back button, the title and the rename
 * popup's controls; a PdfRecordView for presenter callbacks; and the listener for operation bar
 * items.
 */
public class PdfPreviewActivity extends BaseActivity2 implements View.OnClickListener, PdfRecordView, OperationBarView.OnItemClickListener {

    /**
     * Shows the record's display name with an underline, and a tap on it opens the rename popup at
     * the title's position.
     */
    public UnderLineTextView titleView;

    public PDFView pdfView;

    public TextView pageText;

    /**
     * Set to INVISIBLE while the rename popup is open and back to VISIBLE when the popup is
     * dismissed.
     */
    public View titleLayout;

    /**重命名弹窗*/
    public PopupWindow renamePopup;

    public EditText renameEdit;

    /**
     * Loaded in initData, replaced by bindRecord and changed in place by a confirmed rename; every
     * operation bar action reads it.
     */
    public PdfRecordEntity pdfRecord;

    public CheckBoxDialog deleteDialog;

    public SharePopup sharePopup;

    public EmailSendDialog emailDialog;

    public OperationBarView operationBar;

    /**
     * Created once on the first page update and reused for every later update.
     */
    public AlphaAnimation pageFadeAnimation;

    /**
     * Start page index for the viewer, which counts pages from zero.
     */
    public static final int DEFAULT_VALUE = 0;

    @Override
    public BasePresenter2 createPresenter() {
        // Delete and rename cast the presenter field back to PdfRecordPresenter, so this must keep
        // returning that type.
        return new PdfRecordPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_pdf_preview;
    }

    @Override
    public void preInit() {
        titleView = findViewById(ViewIds2.tvTitle);
        titleView.setOnClickListener(this);
        titleView.setShowUnderLine(true);
        titleLayout = findViewById(ViewIds2.layout_title);
        pdfView = findViewById(ViewIds2.pdfView);
        pageText = findViewById(ViewIds2.tv_page_text);

        operationBar = findViewById(ViewIds2.bottom_layout);
        View backView = findViewById(ViewIds2.ivBack);
        backView.setOnClickListener(this);

        // Each item pairs an icon and a label with an OperationEnum, and onItemClick dispatches on
        // that enum rather than on the item's position.
        ArrayList<OperationBarView.OperationItem> operationList = new ArrayList<>();
        //分享
        operationList.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_export, getString(StringResourceIds.cls_scanner_output_share), OperationBarView.OperationEnum.SHARE));
        //邮件
        operationList.add(new OperationBarView.OperationItem(DrawableRes.cls_icon_dialog_share_email, getString(StringResourceIds.cls_email), OperationBarView.OperationEnum.EMAIL));
        //删除
        operationList.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_delete, getString(StringResourceIds.scanner_del), OperationBarView.OperationEnum.DELETE));

        operationBar.items = operationList;
        // Without this listener, taps on the bar never reach onItemClick.
        operationBar.listener = this;
        operationBar.refreshItems(operationList);
    }

    @Override
    public void onItemClick(View v, OperationBarView.OperationItem operationItem) {
        OperationBarView.OperationEnum currentOperation = operationItem.operation;

        switch (currentOperation) {
            case DELETE:
                // Any earlier delete dialog is closed before a new one is built, so at most one is
                // open.
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                deleteDialog = new CheckBoxDialog(this);
                deleteDialog.title = "确认删除1条记录吗？";
                deleteDialog.showCheckBox = false;
                deleteDialog.confirmText = "确认";
                deleteDialog.cancelText = "取消";
                // The checkbox is hidden, so onConfirm ignores its flag and only asks the
                // presenter to delete the current record.
                deleteDialog.listener = new CheckBoxDialog.ButtonListener() {
                    @Override
                    public void onConfirm(boolean checked) {
                        ((PdfRecordPresenter) PdfPreviewActivity.this.presenter).deletePdf(pdfRecord);
                    }

                    @Override
                    public void onCancel(boolean checked) {
                    }
                };
                deleteDialog.show();
                break;
            case EMAIL:
                // The previous email dialog is closed through onDismissed before the helper
                // creates and shows a new one for the same record.
                if(emailDialog != null){
                    emailDialog.onDismissed();
                }
                emailDialog = ScanImageHelper.showUploadDialog(this, pdfRecord.getPdf_show_name(),
                        pdfRecord.getTask_id(), null, pdfRecord.getPdf_local_path());
                break;
            case SHARE:
                // Sharing receives a one-element list holding the local PDF path.
                ArrayList<String> sharedImages = new ArrayList<>();
                sharedImages.add(pdfRecord.getPdf_local_path());
                if(sharePopup != null){
                    sharePopup.dismiss();
                }
                sharePopup = ScanImageHelper.showSharePopup(this, pdfRecord.getPdf_show_name(), SharePopup.OperateType.PDF, sharedImages);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only dialogs that are currently showing have their window layout re-applied after
        // rotation or another configuration change.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.adjustWindowLayout();
        }
        if (emailDialog != null && emailDialog.isShowing()) {
            emailDialog.adjustWindowLayout();
        }
    }

    /**
     * Undoes what showRenamePopup changes: window alpha goes from 0.9 back to 1.0 and the title
     * bar is visible again. It is registered as the popup's dismiss listener.
     */
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow()
                .getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
        titleLayout.setVisibility(View.VISIBLE);
    }

    public final void updatePageIndicator(int page, int total) {
        if (pdfView == null) {
            return;
        }

        // Cancelling the running fade and making the label visible again restarts the timing on
        // each update. For example, a call with 3 and 10 shows "3/10", keeps it fully visible for
        // 2000 ms, then fades it over 400 ms, and the end callback sets it to GONE.
        pageText.clearAnimation();
        pageText.setText(page + "/" + total);
        pageText.setVisibility(View.VISIBLE);
        if (pageFadeAnimation == null) {
            pageFadeAnimation = new AlphaAnimation(1.0f, 0.0f);
            pageFadeAnimation.setDuration(400);
            pageFadeAnimation.setStartOffset(2000);
            pageFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pageText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        pageText.startAnimation(pageFadeAnimation);
    }

    public final void loadPdf(File file) {
        // A missing path or a directory returns silently, so nothing renders and no page indicator
        // appears.
        if (!file.exists() || !file.isFile()) {
            return;
        }
        // Pages scroll vertically with double-tap zoom and 10 units of spacing. The library
        // reports pages from zero, so the callbacks add one for display.
        pdfView.fromFile(file)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(DEFAULT_VALUE)
                .onDraw(null)
                .onDrawAll(null)
                // The indicator is shown once loading completes, before any page-change callback fires.
                .onLoad(nbPages -> updatePageIndicator(pdfView.getCurrentPage() + 1, nbPages))
                .onPageChange(null)
                .onPageScroll(new OnPageScrollListener() {
                    @Override
                    public void onPageScrolled(int page, float offset) {
                        // With page 0 of a five-page file, the label reads "1/5".
                        updatePageIndicator(page + 1, pdfView.getPageCount());
                    }
                })
                .onError(null)
                .onPageError(null)
                .onRender(null)
                .onTap(null)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(10)
                .load();
    }

    @Override
    public void initData() {
        // If the extra is absent the id is 0. When no record matches, the exception ends the
        // screen instead of leaving pdfRecord null for the methods that read it.
        long pdfRecordId = getIntent().getLongExtra("id", 0);
        pdfRecord = ScannerDbHelper.getPdfRecordById(pdfRecordId);
        if(pdfRecord == null){
            throw new RuntimeException("参数错误");
        }
    }

    /**
     * 显示重命名弹窗
     */
    public final void showRenamePopup(View parent) {
        // The popup and its edit field are built only on the first call, and later calls reuse
        // them.
        if (renamePopup == null) {
            View contentView = LayoutInflater.from(this).inflate(LayoutRes.cls_pop_top_edit_scan, null);
            renamePopup = new ColorFilterPopup(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            renamePopup.setBackgroundDrawable(null);
            renamePopup.setOutsideTouchable(true);
            renamePopup.setFocusable(true);

            renamePopup.setOnDismissListener(this::restoreWindowAlpha);

            renameEdit = contentView.findViewById(ViewIds2.et_rename);
            View renameView = contentView.findViewById(ViewIds2.layRename);
            renameView.setBackgroundColor(getResources().getColor(ColorRes.cls_transparent));
            contentView.findViewById(ViewIds2.tv_rename).setOnClickListener(this);
            contentView.findViewById(ViewIds2.iv_rename_del).setOnClickListener(this);

            // 过滤文件名中不允许的字符
            InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> {
                Pattern pattern1 = Pattern.compile("[^\\u4e00-\\u9fa5a-zA-Z\\d（）()【】《》：_-]");
                Matcher matcher1 = pattern1.matcher(source);
                if (!matcher1.find()) {
                    return source;
                } else {
                    return matcher1.replaceAll("").trim();
                }
            };
            // The character filter runs before the length cap. The cap is 31, one above the limit,
            // so an over-long entry reaches the watcher, which shows the 30-character message.
            renameEdit.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(31)});
            renameEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // A 31-character text shows the toast, and delete(30, 31) trims it back to 30
                    // characters.
                    if (s.length() > 30) {
                        ToastUtil.toastCenterCloudScanMsgShort("标题最长为30字");
                        s.delete(30, s.length());
                    }
                }
            });
        }
        // Each time the popup opens, the field is refilled from the current title, which discards
        // any unsaved text from the last time.
        if (!renamePopup.isShowing()) {
            renameEdit.setText(titleView.getText().toString().trim());

            // The title's window coordinates become the popup's top-left corner, so the edit field
            // covers the title, and the title bar is hidden underneath it.
            int[] loc = new int[2];
            parent.getLocationInWindow(loc);
            int xOffset = loc[0];
            int yPos = loc[1];

            renamePopup.showAtLocation(parent, Gravity.START | Gravity.TOP, xOffset, yPos);

            // 弹窗出现时，窗口alpha变成90%
            WindowManager.LayoutParams lp = getWindow()
                    .getAttributes();
            lp.alpha = 0.9F;
            getWindow().setAttributes(lp);
            titleLayout.setVisibility(View.INVISIBLE);

            // The keyboard is raised 200 ms after showing the popup, and the cursor is placed
            // after the last character.
            renameEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //弹起键盘
                    KeyboardUtil.showKeyboard(renameEdit);
                    //将光标定位到最后一位
                    Editable editable = renameEdit.getText();
                    if (editable == null) {
                        return;
                    }
                    Selection.setSelection(editable, editable.length());
                }
            }, 200);
        }
    }

    /**
     * Every touch delivered to this activity's window hides the keyboard before normal dispatch
     * goes on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.v(getClass().getName(), "dispatchTouchEvent");
        KeyboardUtil.hideKeyboard(renameEdit);
        InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setupViews() {
        // Relies on initData having already loaded pdfRecord.
        titleView.setText(pdfRecord.getPdf_show_name());
        loadPdf(new File(pdfRecord.getPdf_local_path()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds2.ivBack) {
            finish();
        } else if (id == ViewIds2.tvTitle) {
            showRenamePopup(v);
        } else if (id == ViewIds2.tv_rename) {
            //重命名确定
            String rename = renameEdit.getText().toString();
            // A name that is empty or only whitespace is rejected and the popup stays open.
            if (TextUtils.isEmpty(rename.trim())) {
                ToastUtil.toastCloudScanMsg("请输入文件名称");
                return;
            }
            //名称与原来一样，直接关闭窗口不做处理
            if (rename.equals(pdfRecord.getPdf_show_name())
                    && renamePopup != null && renamePopup.isShowing()) {
                KeyboardUtil.hideKeyboard(renameEdit);
                renamePopup.dismiss();
                return;
            }
            // Any existing record with the new name blocks the rename, and the popup stays open so
            // the user can edit it.
            List<PdfRecordEntity> sameNamePdfRecords = ScannerDbHelper.getPdfRecordsByName(rename);
            if (sameNamePdfRecords != null && sameNamePdfRecords.size() > 0) {
                ToastUtil.toastCenterCloudScanMsg("该文件名已存在");
                return;
            }
            if (renamePopup != null && renamePopup.isShowing()) {
                KeyboardUtil.hideKeyboard(renameEdit);
                renamePopup.dismiss();
            }
            // The record and the title change in memory first, and then the presenter is asked to
            // persist the new name.
            pdfRecord.setPdf_show_name(renameEdit.getText().toString());
            titleView.setText(pdfRecord.getPdf_show_name());
            ((PdfRecordPresenter) presenter).renamePdf(pdfRecord);
        } else if (id == ViewIds2.iv_rename_del) {
            //重命名清空输入框
            renameEdit.setText("");
        }
    }

    @Override
    public void onDestroy() {
        // Releases the viewer's rendering resources, then closes every dialog or popup still held,
        // before the base class teardown.
        pdfView.recycle();
        if(deleteDialog != null){
            deleteDialog.dismiss();
        }
        if(emailDialog != null){
            emailDialog.onDismissed();
        }

        if(sharePopup != null){
            sharePopup.dismiss();
        }
        if(renamePopup != null && renamePopup.isShowing()){
            renamePopup.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v(getClass().getName(), "onTouchEvent");
        KeyboardUtil.hideKeyboard(renameEdit);
        InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        return super.onTouchEvent(event);
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void bindRecord(PdfRecordEntity pdfRecord) {
        // Replaces the shown record and reloads its title and file the same way setupViews does.
        this.pdfRecord = pdfRecord;
        titleView.setText(pdfRecord.getPdf_show_name());
        loadPdf(new File(pdfRecord.getPdf_local_path()));
    }
}
