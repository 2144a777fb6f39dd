/*
 * Shows an OCR result as a scrollable PDF and offers three actions: share or export it, switch
 * between two recognition variants, and copy its text. initData fills a shared WordPreviewBean
 * from the launch intent or from saved state. showResult and setupViews then render the bean's
 * current entity and refresh the bottom operation bar. Taps on the bar go through onItemClick,
 * which either acts at once or hands work to the ScanTaskPresenter; the presenter reports back
 * through showResult or onOperate. The presenter is built with the same bean instance, so changes
 * it makes are visible to the activity.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import app.base.BaseActivity;
import app.base.BaseActivity2;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.homepage.contract.SingleWordPreviewContract;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.homepage.widget.OCRLoadingView;
import cn.evledex.cloudscanner.homepage.widget.OCRResultToastView;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.EasyPermissionsHelper;
import cn.evledex.cloudscanner.utils.FileUtil;
import cn.evledex.cloudscanner.utils.StringUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import unnamed.AppConstants;
import unnamed.BasePresenter2;
import unnamed.DrawableRes;
import unnamed.EmailSendDialog;
import unnamed.FormatChooserDialog;
import unnamed.FormatChooserListener;
import unnamed.IdGenerator;
import unnamed.IoScheduler;
import unnamed.MainThreadScheduler;
import io.reactivex.Observable;
import unnamed.PdfLoadListener;
import unnamed.PermissionChecker2;
import unnamed.PermissionDialog;
import unnamed.ScanImageHelper;
import unnamed.ScanResultObserver;
import unnamed.ScanTaskPresenter;
import unnamed.ScannerDbHelper;
import unnamed.SingleWordPreviewView;
import unnamed.StringResourceIds;
import unnamed.ViewIds2;
import unnamed.LayoutRes;
import unnamed.IndexMapper;

/**
 * Serves as the presenter's view and as the click listener for both the back button and the
 * operation bar.
 */
public class WordPreviewActivity extends BaseActivity2 implements View.OnClickListener, SingleWordPreviewView, OperationBarView.OnItemClickListener {

    /**
     * Comes from the intent extra "isNewCovert" only, so it stays false after a restore from saved
     * state. The first setupViews call shows the result toast once and then clears the flag.
     */
    public boolean isNewConvert;
    /**
     * Created in the constructor so createPresenter can pass it on. initData replaces it when
     * restoring from saved state.
     */
    public WordPreviewBean previewBean;
    public String exportFileName;
    /**
     * The source images. Their ids form the database key for cached results, and their count sets
     * how many recognition tasks run in parallel.
     */
    public ArrayList<BitmapBean> bitmapBeans;

    public PDFView pdfView;
    public TextView pageText;
    public OCRLoadingView loadingView;
    public ConstraintLayout ocrFailLayout;
    public OCRResultToastView resultToastView; // 识别成功提示文字View
    public OperationBarView operationBar; // 底部操作按钮的 container
    public SharePopup sharePopup; // 分享底部弹窗
    public EmailSendDialog emailSender;
    public AlphaAnimation fadeAnimation;
    /**
     * Position matters: setupViews addresses the items by index, with 0 for share, 1 for
     * recognition type and 2 for copy text.
     */
    public ArrayList<OperationBarView.OperationItem> operationItems;
    public FormatChooserDialog exportDialog;

    public WordPreviewActivity() {
        this.previewBean = new WordPreviewBean();
    }

    /**
     * Passes the activity's bean instance, so presenter updates such as setNormalEntity change
     * what setupViews renders.
     */
    @Override
    public BasePresenter2 createPresenter() {
        return new ScanTaskPresenter(this, previewBean);
    }

    @Override
    public void showResult() {
        loadingView.stopLoading();
        setupViews();
    }

    /**
     * The entity is read once, before the switch, so SHARE and COPY_TEXT both act on whichever
     * variant was current at tap time.
     */
    @Override
    public void onItemClick(View view, OperationBarView.OperationItem item) {
        final WordRecordEntity wordRecord = previewBean.getCurrentEntity();
        switch (item.operation) {
            case SHARE:
                // Sharing needs a local word file with a non-zero word count. Otherwise the tap is
                // ignored without any message.
                if (wordRecord != null && !TextUtils.isEmpty(wordRecord.getWordLocalPath()) && wordRecord.getWordTotal() != 0) {
                    // 检测导出权限
                    if (!PermissionChecker2.hasPermissions(this, BaseActivity.STORAGE_PERMISSIONS)) {
                        // Uses request code 102, the same code that requestSdcardPermission sends
                        // when the user confirms.
                        PermissionDialog permissionDialog = new PermissionDialog(this, 102)
                                .setTitleRes(StringResourceIds.cls_permission_request)
                                .setMessageRes(StringResourceIds.cls_permission_request_sdcard);
                        permissionDialog.confirmListener = view1 -> requestSdcardPermission(view1);
                        permissionDialog.show();
                    } else {
                        // Dismisses any earlier chooser before creating a new one, so repeated
                        // taps never stack dialogs.
                        if (exportDialog != null) exportDialog.dismiss();
                        exportDialog = new FormatChooserDialog(context, new FormatChooserListener(this));
                        exportDialog.show();
                    }
                }
                break;
            case OCR_TYPE:
                // Type 0 selects formatEntity. This branch switches to type 1, the normal entity.
                if (previewBean.getCurrentType() == 0) {
                    previewBean.setCurrentType(1);
                    // When normal recognition already failed, setupViews just redraws. With no
                    // usable entity that shows the failure layout.
                    if (previewBean.isNormalFail())
                        setupViews();
                    else {
                        ScanTaskPresenter presenter = (ScanTaskPresenter) this.presenter;
                        List<BitmapBean> beans = this.bitmapBeans;
                        // The key joins the picture ids, so the same image set always finds the
                        // same stored records.
                        String beansKey = ScanImageHelper.joinPicIds(beans);
                        // 已有非格式化识别结果时直接展示
                        List<WordRecordEntity> records = ScannerDbHelper.getWordRecords(beansKey, 1);
                        // A stored type-1 record is reused only if it has a PDF path. It is then
                        // shown at once and no recognition runs.
                        if (records != null && records.size() != 0 && !TextUtils.isEmpty(records.get(0).getPdfLocalPath())) {
                            presenter.previewBean.setNormalEntity(records.get(0));
                            presenter.view.showResult();
                            return;
                        }
                        // With no usable cached record, any type-1 records under this key are
                        // deleted before recognition runs again.
                        List<WordRecordEntity> staleRecords = ScannerDbHelper.getWordRecords(beansKey, 1);
                        if (staleRecords != null) {
                            for (WordRecordEntity record : staleRecords) {
                                ScanImageHelper.deleteWordRecord(record);
                            }
                        }
                        // Builds one Observable per image index, each on the presenter's scheduler
                        // and mapped with the shared results array. For 3 images the indices are
                        // 0, 1 and 2. The merged stream is delivered on the main thread to
                        // ScanResultObserver, which gets the same array and beans.
                        int size = beans.size();
                        WordRecordEntity[] results = new WordRecordEntity[size];
                        List<Observable<String>> tasks = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            tasks.add(Observable.just(Integer.valueOf(i)).subscribeOn(presenter.scheduler)
                                    .map(new IndexMapper(presenter, beans, results)));
                        }
                        Observable.merge(tasks).subscribeOn(IoScheduler.io()).observeOn(MainThreadScheduler.mainThread())
                                .subscribe(new ScanResultObserver(presenter, results, beans));
                    }
                } else {// 格式化转换的Entity为空，不允许切换到格式化；当前结果为非格式化
                    // Switching back to type 0 needs a formatted entity. Without one, a toast is
                    // shown for 1000 ms and the type stays unchanged.
                    if (previewBean.getFormatEntity() == null)
                        ToastUtil.toastCloudScanMsg(StringUtil.getString(StringResourceIds.cls_ocr_back_request_format_empty), 1000);
                    else {
                        previewBean.setCurrentType(0);
                        setupViews();
                    }
                }
                break;
            case COPY_TEXT:
                // Uses the same guard as SHARE. The presenter produces a TXT file, and onOperate
                // receives its path with COPY_TEXT.
                if (wordRecord == null || TextUtils.isEmpty(wordRecord.getWordLocalPath()) || wordRecord.getWordTotal() == 0)
                    return;
                ((ScanTaskPresenter) this.presenter).operateFile(wordRecord, this.exportFileName, SharePopup.OperateType.TXT, SingleWordPreviewContract.OperateType.COPY_TEXT);
                break;
        }

    }

    /**
     * Can run many times: after a result arrives, after a type switch, and once at a restored
     * start through showResult.
     */
    @Override
    public void setupViews() {
        WordRecordEntity wordRecord = previewBean.getCurrentEntity();

        if (isNewConvert) {
            this.resultToastView.showResult(wordRecord);
            isNewConvert = false;
        }
        // Shows the failure layout when there is no entity, no PDF path, or a word count of zero.
        if (wordRecord == null || TextUtils.isEmpty(wordRecord.getPdfLocalPath()) || wordRecord.getWordTotal() == 0) {
            this.ocrFailLayout.setVisibility(View.VISIBLE);
        } else {
            this.ocrFailLayout.setVisibility(View.GONE);
            // Vertical scrolling with 10 px spacing, opened at page 0. onLoad passes a 1-based
            // page number, so the first page of a 5-page PDF shows "1/5".
            pdfView.fromFile(new File(wordRecord.getPdfLocalPath())).enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage((int) 0)
                    .onPageChange(new PdfLoadListener(this))
                    .enableAnnotationRendering(false)
                    .password(null)
                    .scrollHandle(null)
                    .enableAntialiasing(true)
                    .spacing(10)
                    .onLoad(nbPages -> showPageIndicator(pdfView.getCurrentPage() + 1, nbPages))
                    .load();
        }

        // Read again here so the bar reflects the current entity.
        wordRecord = previewBean.getCurrentEntity();
        // Built once. Later calls only change enabled flags, text and icons on the same items.
        if (operationItems == null) {
            operationItems = new ArrayList<>();
            operationItems.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_export, getString(StringResourceIds.cls_scanner_output_share), OperationBarView.OperationEnum.SHARE));
            operationItems.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_ocr_normal, getString(StringResourceIds.cls_ocr_type_normal), OperationBarView.OperationEnum.OCR_TYPE));
            operationItems.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_ocr_copy, getString(StringResourceIds.cls_copy_text), OperationBarView.OperationEnum.COPY_TEXT));
        }
        // Share and copy are enabled only when the current entity has a non-zero word count.
        operationItems.get(0).enabled = wordRecord != null && wordRecord.getWordTotal() != 0;
        operationItems.get(2).enabled = wordRecord != null && wordRecord.getWordTotal() != 0;
        OperationBarView.OperationItem ocrTypeItem = operationItems.get(1);
        // Type 0 uses the cls_ocr_type_normal label and icon; any other type uses the format pair.
        if (previewBean.getCurrentType() == 0) {
            ocrTypeItem.text = getString(StringResourceIds.cls_ocr_type_normal);
            ocrTypeItem.iconRes = DrawableRes.cls_operate_bar_ocr_normal;
        } else {
            ocrTypeItem.text = getString(StringResourceIds.cls_ocr_type_format);
            ocrTypeItem.iconRes = DrawableRes.cls_operate_bar_ocr_format;
        }
        // A null entity does not count as empty. So with no format entity, a normal entity still
        // null, and isNormalFail false, the toggle stays enabled.
        boolean formatEmpty = previewBean.getFormatEntity() != null && previewBean.getFormatEntity().getWordTotal() == 0;
        boolean equalEmpty = previewBean.getNormalEntity() != null && previewBean.getNormalEntity().getWordTotal() == 0;
        // Because && binds tighter than ||, the toggle is enabled if either the format side is
        // present, not failed and not empty, or the normal side is not failed and not empty.
        ocrTypeItem.enabled = previewBean.getFormatEntity() != null && !previewBean.isFormatFail() && !formatEmpty
                || !previewBean.isNormalFail() && !equalEmpty;

        // Rebinding after the item changes is what makes the new flags and labels visible.
        operationBar.bind(operationItems, this);
    }

    @Override
    public void preInit() {
        // Not every layout may include a title view, hence the null check.
        TextView title = findViewById(ViewIds2.tvTitle);
        if (title != null)
            title.setText("文字识别");
        pdfView = findViewById(ViewIds2.pdfView);
        ocrFailLayout = findViewById(ViewIds2.ocr_fail);
        resultToastView = findViewById(ViewIds2.toast_view);
        operationBar = findViewById(ViewIds2.bottom_layout);
        loadingView = findViewById(ViewIds2.ocr_loading);
        pageText = findViewById(ViewIds2.tv_page_text);
        // The back button is the only view sent to onClick.
        findViewById(ViewIds2.ivBack).setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (emailSender != null && emailSender.isShowing()) {
            emailSender.adjustWindowLayout();
        }
    }

    @Override
    public void onOperate(String operateResult, SharePopup.OperateType operateType, SingleWordPreviewContract.OperateType operate) {
        String operatePath = operateResult;
        // For a PDF result, the file is copied into the task's directory and recorded as a
        // PdfRecordEntity. Later sharing then uses the copy.
        if (operateType == SharePopup.OperateType.PDF) {
            File file;
            ScannerResultEntity resultEntity = ScannerDbHelper.getResultByAnyId(previewBean.getCurrentEntity().getTaskId());
            // With no matching task result, nothing is copied or saved, and operatePath keeps the
            // presenter's original path.
            if (resultEntity != null) {
                String newFileName = ScanImageHelper.getTaskDir(resultEntity.getLocal_id(), resultEntity.getTask_id());
                file = ScanImageHelper.copyFileToDir(operateResult, newFileName);
                PdfRecordEntity pdfRecordEntity = new PdfRecordEntity();
                pdfRecordEntity.setLocal_id(resultEntity.getLocal_id());
                pdfRecordEntity.setTask_id(resultEntity.getTask_id());
                pdfRecordEntity.setPdf_show_name(ScanImageHelper.getFileNameWithoutExt(file.getAbsolutePath()));
                pdfRecordEntity.setTimestamp_local(new Date());
                pdfRecordEntity.setUpdate_flag(true);
                pdfRecordEntity.setPdf_local_path(file.getAbsolutePath());
                pdfRecordEntity.setUser_id(CommonUtil.getLoginUserId());
                pdfRecordEntity.setPdf_size(FileUtil.getFileSize(file));
                // Each saved PDF record gets a new local id from IdGenerator.
                pdfRecordEntity.setPdf_local_id(String.valueOf(new IdGenerator().nextId()));
                ScannerDbHelper.savePdfRecord(pdfRecordEntity);
                operatePath = file.getAbsolutePath();
            }
        }
        switch (operate) {
            case SHARE:
                // Email sending needs a synced task with a task id. Otherwise the user is asked to
                // sync first.
                if (operateType == SharePopup.OperateType.EMAIL) {
                    ScannerResultEntity resultEntity = ScannerDbHelper.getResultByAnyId(previewBean.getCurrentEntity().getTaskId());
                    if (resultEntity == null || TextUtils.isEmpty(resultEntity.getTask_id())) {
                        ToastUtil.toastCenterCloudScanMsg("请先同步任务");
                    } else {
                        if (emailSender != null) emailSender.onDismissed();
                        emailSender = ScanImageHelper.showUploadDialog(context, resultEntity.getName(), resultEntity.getTask_id(), null, operatePath);
                    }
                } else {
                    // Any earlier share popup is dismissed so only one is open.
                    if (sharePopup != null) sharePopup.dismiss();
                    sharePopup = ScanImageHelper.showSharePopup(context, "", operateType, Collections.singletonList(operatePath));
                }
                break;
            case COPY_TEXT:
                // Reads the presenter's original file as UTF-8 and places the text on the
                // clipboard.
                CommonUtil.copyStringToClipboard(WordPreviewActivity.this, FileUtil.readFile(operateResult, "UTF-8").toString());
                ToastUtil.toastCloudScanMsg(getString(StringResourceIds.cls_copy_success));
                break;
        }

    }

    /**
     * The extra keys must match those read in initData. "data" is added only for a non-null
     * record; when it is missing, the bean stays empty and the failure layout is shown.
     */
    public static void start2(Context context, WordRecordEntity wordRecord, boolean isNewCovert, String exportFileName, ArrayList<BitmapBean> bitmapBeans) {
        Intent intent = new Intent(context, WordPreviewActivity.class);
        if (wordRecord != null)
            intent.putExtra("data", wordRecord);
        intent.putExtra("isNewCovert", isNewCovert);
        intent.putExtra("exportFileName", exportFileName);
        intent.putExtra("beans", bitmapBeans);
        context.startActivity(intent);
    }

    /**
     * Code 102 matches the PermissionDialog opened from SHARE.
     */
    private void requestSdcardPermission(View view) {
        EasyPermissionsHelper.requestPermissions(this,
                StringUtil.getPermissionFormatString(StringResourceIds.cls_permission_request_sdcard),
                102, BaseActivity.STORAGE_PERMISSIONS);
    }

    /**
     * Also serves as the PDF's page-change callback (through PdfLoadListener). The check for a
     * null pdfView protects against calls before the views are found.
     */
    public final void showPageIndicator(int currentPage, int totalPage) {
        if (pdfView == null) {
            return;
        }

        // Clearing the running animation restarts the fade on every page change. The indicator
        // stays visible for 2000 ms, fades over 400 ms, and is then hidden in onAnimationEnd.
        pageText.clearAnimation();
        pageText.setText(currentPage + "/" + totalPage);
        pageText.setVisibility(View.VISIBLE);

        // Created once and reused for every page change.
        if (fadeAnimation == null) {
            fadeAnimation = new AlphaAnimation(1, 0);
            fadeAnimation.setDuration(400);
            fadeAnimation.setStartOffset(2000);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pageText.setVisibility(View.GONE);
                }
            });
        }
        pageText.startAnimation(fadeAnimation);
    }

    @Override
    public void initData() {
        if (this.savedState != null) {
            this.previewBean = (WordPreviewBean) this.savedState.getSerializable("data");
            this.exportFileName = this.savedState.getString("exportFileName");
            this.bitmapBeans = (ArrayList<BitmapBean>) this.savedState.getSerializable("beans");
        } else {
            WordRecordEntity entity = (WordRecordEntity) getIntent().getSerializableExtra("data");
            if (entity != null) {
                // The entity's OCR type becomes the current type and also picks its slot: 0 goes
                // to formatEntity, anything else to normalEntity.
                previewBean.setCurrentType(entity.getOcrType());
                if (entity.getOcrType() == 0) {
                    previewBean.setFormatEntity(entity);
                } else {
                    previewBean.setNormalEntity(entity);
                }
            }
            isNewConvert = getIntent().getBooleanExtra("isNewCovert", false);
            exportFileName = getIntent().getStringExtra("exportFileName");
            bitmapBeans = (ArrayList<BitmapBean>) getIntent().getSerializableExtra("beans");
            // Shows a toast when a fresh type-1 conversion of a single image found no words.
            if (entity != null && entity.getOcrType() == 1 && bitmapBeans.size() == 1 && entity.getWordTotal() == 0 && isNewConvert) {
                ToastUtil.toastCloudScanMsg(StringUtil.getString(StringResourceIds.cls_ocr_back_request_empty));
            }
        }
    }

    @Override
    public void dismissProgress() {
        loadingView.stopLoading();
    }

    /**
     * Starts the loading animation; showResult and dismissProgress stop it.
     */
    @Override
    public void showLoading() {
        loadingView.startLoading();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.toastCenterMsg(msg);
    }

    @Override
    public void refreshView() {
        progressDialog.showProgressDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds2.ivBack)
            finish();
    }

    @Override
    public void onDestroy() {
        pdfView.recycle();
        if (sharePopup != null) sharePopup.dismiss();
        if (emailSender != null) emailSender.onDismissed();
        try {
            new Thread(() -> FileUtil.deleteFile(AppConstants.TEMP_PATH)).start();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("data", previewBean);
        outState.putString("exportFileName", exportFileName);
        outState.putSerializable("beans", bitmapBeans);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onShareSuccess() {
        progressDialog.hiddenProgressDialog();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_word_preivew;
    }

    /**
     * Serializable so the whole preview state fits into a Bundle. It holds both recognition
     * variants and their failure flags; currentType chooses which variant is shown.
     */
    public static class WordPreviewBean implements Serializable {
        private WordRecordEntity formatEntity;// 格式化转换结果
        private WordRecordEntity normalEntity;// 非格式化转换结果

        private int currentType;
        private boolean isFormatFail;
        private boolean isNormalFail;
        private ArrayList<BitmapBean> beans;

        public ArrayList<BitmapBean> getBeans() {
            return beans;
        }

        /**
         * A current type of 0 returns the format entity; any other value returns the normal
         * entity.
         */
        public WordRecordEntity getCurrentEntity() {
            return currentType == 0 ? formatEntity : normalEntity;
        }

        public int getCurrentType() {
            return currentType;
        }

        public WordRecordEntity getFormatEntity() {
            return formatEntity;
        }

        public WordRecordEntity getNormalEntity() {
            return normalEntity;
        }

        public boolean isFormatFail() {
            return isFormatFail;
        }

        public boolean isNormalFail() {
            return isNormalFail;
        }

        public void setBeans(ArrayList<BitmapBean> beans) {
            this.beans = beans;
        }

        public void setCurrentType(int currentType) {
            this.currentType = currentType;
        }

        public void setFormatEntity(WordRecordEntity formatEntity) {
            this.formatEntity = formatEntity;
        }

        public void setFormatFail(boolean formatFail) {
            isFormatFail = formatFail;
        }

        public void setNormalEntity(WordRecordEntity normalEntity) {
            this.normalEntity = normalEntity;
        }

        public void setNormalFail(boolean normalFail) {
            isNormalFail = normalFail;
        }

    }
}
