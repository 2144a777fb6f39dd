/*
 * Shows a horizontally paged preview of scanned pages, each paired with its stored OCR word
 * records, and drives OCR mode switching, cropping, text copying and sharing for the visible page.
 * Arguments or saved state supply the photo list, edit flag and start position. initData builds
 * one PageItem per photo into the presenter's wordItems list, which the adapter shares by
 * reference. Page selection from snap scrolling, an outside caller or a crop result goes through
 * onPageSelected, which picks mode 0 (original record) or mode 1 (enhanced record), asks the
 * presenter for what is missing and refreshes the operation bar. The presenter reports back
 * through refreshItem, onItemUpdated and handleShareResult, and EventBus delivers page deletions
 * and changes to onBitmapDataChange.
 */
package app.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.evledex.cloudscanner.db.WordRecordEntityDao;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.eventbus.CSToDocLoadingStateChangedEvent;
import cn.evledex.cloudscanner.eventbus.ScannerPreviewDataChangeEvent;
import cn.evledex.cloudscanner.homepage.OCRSingleCropActivity;
import cn.evledex.cloudscanner.homepage.contract.SingleWordPreviewContract;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;
import cn.evledex.cloudscanner.homepage.widget.OperationBarView;
import cn.evledex.cloudscanner.homepage.widget.PreviewRecyclerView;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.EasyPermissionsHelper;
import cn.evledex.cloudscanner.utils.EventBusHelp;
import cn.evledex.cloudscanner.utils.FileUtil;
import cn.evledex.cloudscanner.utils.StringUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BasePresenter2;
import unnamed.DrawableRes;
import unnamed.EmailSendDialog;
import unnamed.PermissionChecker2;
import unnamed.FormatChooserDialog;
import unnamed.FormatChooserListener;
import unnamed.IdGenerator;
import unnamed.LayoutRes;
import unnamed.OcrResultCallback2;
import unnamed.PagePreviewAdapter;
import unnamed.PermissionDialog;
import unnamed.ScanImageHelper;
import unnamed.ScannerDbHelper;
import unnamed.SnapPageScrollListener;
import unnamed.StringResourceIds;
import unnamed.ViewIds2;
import unnamed.WordExportPresenter;
import unnamed.WordOcrHelper;
import org.greenrobot.eventbus.Subscribe;

public class SingleWordPreviewFragment extends BaseFragment<WordExportPresenter>
        implements SnapPageScrollListener.SnapPageCallback,
        View.OnClickListener, OperationBarView.OnItemClickListener {
    private static final String TAG = "SingleWordPreview";
    /**
     * One entry per page. The first entry's task id selects both the scanner result and the word
     * records, so the list must not be empty when loadArguments or initData runs.
     */
    public ArrayList<BitmapBean> photoList = new ArrayList<>();
    public PreviewRecyclerView previewRecyclerView;
    public OperationBarView operationBar;
    public LinearLayoutManager layoutManager;
    public PagePreviewAdapter previewAdapter;
    public PagerSnapHelper snapHelper;
    // Set when a position arrives before the presenter exists; applied in initData
    public boolean pendingPositionChange;
    /**
     * Index into both photoList and presenter.wordItems. initData builds the two lists in the same
     * order, so one index addresses the same page in each.
     */
    public int currentPosition;
    /**
     * Chooses whether the scanner result is looked up by local id (true) or by task id (false).
     */
    public boolean editable;
    /**
     * Timestamp of the last accepted click, used by onClick's 600 ms debounce.
     */
    public long lastClickTime;
    public ScannerResultEntity scannerResult;
    public SharePopup sharePopup;
    /**
     * Built in a fixed order: 0 share, 1 OCR type, 2 crop, 3 copy text. updateOperationBar
     * addresses items by these indexes, so reordering initViews changes which buttons get enabled.
     */
    public final List<OperationBarView.OperationItem> operationItems = new ArrayList<>();
    public FormatChooserDialog formatChooserDialog;
    public EmailSendDialog emailSendTask;

    @Override
    public int getLayoutRes() {
        return LayoutRes.cls_fragment_signle_word_preview;
    }

    @Override
    public void loadArguments() {
        // Saved state takes priority, so a recreated fragment resumes at the position stored by
        // onSaveInstanceState rather than the one in its original arguments.
        Bundle args = savedState != null ? savedState : getArguments();
        photoList = (ArrayList) args.getSerializable("photoList");
        editable = args.getBoolean("isEditAble", false);
        currentPosition = args.getInt("position", 0);
        // Both lookups use the first photo's task id; with editable set it is treated as a local
        // id.
        scannerResult = editable ? ScannerDbHelper.getResultByLocalId(photoList.get(0).getTaskId()) :
                ScannerDbHelper.getResultByTaskId(photoList.get(0).getTaskId());
        // Fails fast when no scanner result matches, instead of leaving the fragment without one.
        if (null == scannerResult) {
            throw new RuntimeException("\u53c2\u6570\u9519\u8bef");
        }
    }

    @Override
    public void initViews(View view) {
        // Added in index order 0 to 3; updateOperationBar relies on this order.
        operationItems.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_export,
                getString(StringResourceIds.cls_scanner_output_share), OperationBarView.OperationEnum.SHARE));
        operationItems.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_ocr_normal,
                getString(StringResourceIds.cls_ocr_type_normal), OperationBarView.OperationEnum.OCR_TYPE));
        operationItems.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_ocr_crop,
                getString(StringResourceIds.cls_ocr_crop), OperationBarView.OperationEnum.CROP));
        operationItems.add(new OperationBarView.OperationItem(DrawableRes.cls_operate_bar_ocr_copy,
                getString(StringResourceIds.cls_copy_text), OperationBarView.OperationEnum.COPY_TEXT));

        previewRecyclerView = (PreviewRecyclerView) findView(ViewIds2.m_recycler_view);
        operationBar = (OperationBarView) findView(ViewIds2.bottom_layout);
    }
    @Override
    public void initData() {
        Log.v(TAG, "initData");
        // Pair each page with the OCR records stored for its image
        if (!photoList.isEmpty()) {
            // Cleared first so that records from an earlier load are not appended a second time.
            presenter.wordRecords.clear();
            String taskId = photoList.get(0).getTaskId();
            // Only records for this task that are not whole-document records (WholeFlag false) and
            // belong to the logged-in user.
            presenter.wordRecords.addAll(ScannerDbHelper.daoSession.wordRecordEntityDao.queryBuilder()
                    .where(WordRecordEntityDao.Properties.TaskId.eq(taskId),
                            WordRecordEntityDao.Properties.WholeFlag.eq(Boolean.FALSE),
                            WordRecordEntityDao.Properties.UserId.eq(CommonUtil.getLoginUserId())).list());
            for (int i = 0; i < photoList.size(); i++) {
                BitmapBean bean = photoList.get(i);
                PagePreviewAdapter.PageItem pageItem = new PagePreviewAdapter.PageItem();
                pageItem.bitmapBean = bean;
                // Prefers the local id, then the picture id when it is non-zero. For example, an
                // empty local id with picId 42 gives "42", which is then matched against each
                // record's selected image id.
                String imageId = !TextUtils.isEmpty(bean.getLocalId()) ? bean.getLocalId()
                        : bean.getPicId() != 0L ? String.valueOf(bean.getPicId()) : "";
                for (int j = 0; j < presenter.wordRecords.size(); j++) {
                    WordRecordEntity record = presenter.wordRecords.get(j);
                    // OCR type 0 fills originalRecord and type 1 fills enhancedRecord. If several
                    // records match with the same type, the last one in query order wins.
                    if (record.getSelImageId().equals(imageId)) {
                        if (record.getOcrType() == 0) {
                            pageItem.originalRecord = record;
                        }
                        if (record.getOcrType() == 1) {
                            pageItem.enhancedRecord = record;
                        }
                    }
                }
                presenter.wordItems.add(pageItem);
            }
        }
        // A horizontal layout with PagerSnapHelper snaps to one page at a time. The scroll
        // listener is built with this fragment as its SnapPageCallback, so snapped pages are
        // reported back here.
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        previewRecyclerView.setLayoutManager(layoutManager);
        // No item animator, so the frequent notifyItemChanged calls redraw the page without the
        // default change animation.
        previewRecyclerView.setItemAnimator(null);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(previewRecyclerView);
        SnapPageScrollListener scrollListener = new SnapPageScrollListener(snapHelper, this);
        previewRecyclerView.addOnScrollListener(scrollListener);
        previewAdapter = new PagePreviewAdapter(context);
        // The adapter holds the presenter's list itself, so any change to presenter.wordItems
        // shows up after the matching notify call.
        previewAdapter.pages = presenter.wordItems;
        previewAdapter.notifyItemRangeChanged(0, previewAdapter.pages.size());
        previewRecyclerView.setAdapter(previewAdapter);
        if (photoList.size() == 1) {
            previewRecyclerView.canMove = true;
        }
        operationBar.bind(operationItems, this);
        // Applies a position that onExternalPositionChanged received before the presenter existed.
        if (pendingPositionChange) {
            pendingPositionChange = false;
            onPageSelected(currentPosition);
        }
    }

    /**
     * Before initialization (no presenter yet) the position is only stored and deferred to
     * initData; afterwards the list scrolls there at once and the page is selected.
     */
    public void onExternalPositionChanged(int position) {
        Log.e(TAG, "onPositionChangedByOutside:" + position);
        if (presenter == null) {
            currentPosition = position;
            pendingPositionChange = true;
            return;
        }
        previewRecyclerView.scrollToPosition(position);
        onPageSelected(position);
    }

    /**
     * Picks the page's mode and starts any missing load. With an original record that has not
     * failed: a failed original PDF plus an enhanced record with a local PDF gives mode 1;
     * otherwise mode 0, with fetchWordRecord if the original was never requested, PDF conversion
     * if it has neither a PDF path nor a failure, or a fall back to mode 1 and fetchBackupRecord
     * when it has zero words. A failed original goes to mode 1.
     */
    public void onPageSelected(int position) {
        Log.v(TAG, "onPageSelected:" + position);
        currentPosition = position;
        PagePreviewAdapter.PageItem item = presenter.wordItems.get(position);
        WordRecordEntity originalRecord = item.originalRecord;
        WordRecordEntity enhancedRecord = item.enhancedRecord;
        if (originalRecord != null) {
            if (!item.originalFailed) {
                if (originalRecord.getPdfFail() && enhancedRecord != null
                        && !TextUtils.isEmpty(enhancedRecord.getPdfLocalPath())) {
                    item.mode = 1;
                } else {
                    item.mode = 0;
                    if (!originalRecord.isRequest()) {
                        presenter.fetchWordRecord(item);
                    } else if (TextUtils.isEmpty(originalRecord.getPdfLocalPath()) && !originalRecord.getPdfFail()) {
                        // mode was set to 0 just above, so the original record is the one
                        // converted.
                        int mode = item.mode;
                        WordOcrHelper.convertWordToPdf(mode == 0 ? item.originalRecord : item.enhancedRecord,
                                new OcrResultCallback2(presenter, mode, item));
                    } else if (originalRecord.getWordTotal() == 0 && originalRecord.isRequest()) {
                        item.mode = 1;
                        presenter.fetchBackupRecord(item);
                    }
                }
            } else {
                item.mode = 1;
                presenter.fetchBackupRecord(item);
            }
        } else if (item.originalFailed) {
            if (enhancedRecord == null && !item.enhancedFailed) {
                presenter.fetchBackupRecord(item);
            } else {
                item.mode = 1;
            }
        } else if (enhancedRecord == null || TextUtils.isEmpty(enhancedRecord.getPdfLocalPath())) {
            presenter.fetchWordRecord(item);
        } else {
            item.mode = 1;
        }
        // The redraw and the bar update come after the mode is chosen, so both reflect the new
        // mode.
        previewAdapter.notifyItemChanged(currentPosition);
        updateOperationBar(item);
    }

    @Override
    public void onItemClick(View v, OperationBarView.OperationItem item) {
        // Crop, share and copy all act on the record that matches the page's current mode.
        PagePreviewAdapter.PageItem pageItem = presenter.wordItems.get(currentPosition);
        WordRecordEntity wordRecordEntity;
        if (pageItem.mode == 0) {
            wordRecordEntity = pageItem.originalRecord;
        } else {
            wordRecordEntity = pageItem.enhancedRecord;
        }
        switch (item.operation) {
            case CROP:
                // The page index travels with the intent and comes back in the result, so
                // onActivityResult updates the page that was cropped.
                Intent intent = new Intent(context, OCRSingleCropActivity.class);
                intent.putExtra("data", wordRecordEntity);
                intent.putExtra("bean", photoList.get(currentPosition));
                intent.putExtra("index", currentPosition);
                startActivityForResult(intent, REQUEST_WORD_CROP_CODE);
                break;
            case OCR_TYPE:
                PagePreviewAdapter.PageItem wordItem = presenter.wordItems.get(currentPosition);
                if (wordItem == null) {
                    break;
                }
                // Switching from mode 1 back to mode 0 needs an original record that did not fail,
                // has a non-zero word count and no PDF failure. Each refusal shows the same toast
                // for 1000 ms and returns without updating the bar. Switching from mode 0 to mode
                // 1 is always allowed and fetches the enhanced record.
                if (wordItem.mode != 0) {
                    if (wordItem.originalFailed) {
                        ToastUtil.toastCloudScanMsg(
                                StringUtil.getString(StringResourceIds.cls_ocr_back_request_format_empty), 1000);
                        return;
                    }
                    WordRecordEntity recordEntity = wordItem.originalRecord;
                    if (recordEntity == null || recordEntity.getWordTotal() == 0) {
                        ToastUtil.toastCloudScanMsg(
                                StringUtil.getString(StringResourceIds.cls_ocr_back_request_format_empty), 1000);
                        return;
                    }
                    if (wordItem.originalRecord != null
                            && wordItem.originalRecord.getPdfFail()) {
                        ToastUtil.toastCloudScanMsg(
                                StringUtil.getString(StringResourceIds.cls_ocr_back_request_format_empty), 1000);
                        return;
                    }
                    wordItem.mode = 0;
                    presenter.fetchWordRecord(wordItem);
                } else {
                    wordItem.mode = 1;
                    presenter.fetchBackupRecord(wordItem);
                }
                updateOperationBar(wordItem);
                break;
            case SHARE:
                // Sharing needs a record with words. Without storage permission a dialog asks for
                // it; confirming it calls requestStoragePermission.
                if (wordRecordEntity == null || wordRecordEntity.getWordTotal() == 0) {
                    break;
                }
                if (!PermissionChecker2.hasPermissions(context, BaseActivity.STORAGE_PERMISSIONS)) {
                    PermissionDialog permissionDialog = new PermissionDialog(context, REQUEST_WORD_SHARE_CODE)
                            .setTitleRes(StringResourceIds.cls_permission_request)
                            .setMessageRes(StringResourceIds.cls_permission_request_sdcard);
                    permissionDialog.confirmListener = this::requestStoragePermission;
                    permissionDialog.show();
                } else {
                    // Any earlier format dialog is dismissed so two are never stacked.
                    if (formatChooserDialog != null) {
                        formatChooserDialog.dismiss();
                    }
                    formatChooserDialog = new FormatChooserDialog(context, new FormatChooserListener(this));
                    formatChooserDialog.show();
                }
                break;
            case COPY_TEXT:
                if (wordRecordEntity == null || wordRecordEntity.getWordTotal() == 0) {
                    break;
                }
                // Asks the presenter for a TXT export tagged COPY_TEXT; handleShareResult's
                // COPY_TEXT branch puts that file's text on the clipboard.
                presenter.shareWordFile(presenter.wordItems.get(currentPosition),
                        scannerResult, SharePopup.OperateType.TXT, SingleWordPreviewContract.OperateType.COPY_TEXT);
                break;
        }
    }

    /**
     * Takes an exported file for the current page. For PDF output, when the page's mode record and
     * its scanner result both exist, the file is copied into the task directory, recorded as a
     * PdfRecordEntity, and the copy's path is shared. In every other case the given path is used
     * unchanged.
     */
    public void handleShareResult(String filePath, SharePopup.OperateType selectedOpera,
                                  SingleWordPreviewContract.OperateType type) {
        PagePreviewAdapter.PageItem item = presenter.wordItems.get(currentPosition);
        String sharePath = filePath;
        if (selectedOpera == SharePopup.OperateType.PDF) {
            WordRecordEntity pdfRecord;
            if (item.mode == 0) {
                pdfRecord = item.originalRecord;
            } else {
                pdfRecord = item.enhancedRecord;
            }
            if (pdfRecord != null) {
                ScannerResultEntity resultEntity = ScannerDbHelper.getResultByAnyId(pdfRecord.getTaskId());
                if (resultEntity != null) {
                    // Store the exported PDF under the task's name and record it
                    File pdfFile = ScanImageHelper.copyFileToDir(filePath,
                            ScanImageHelper.getTaskDir(resultEntity.getLocal_id(), resultEntity.getTask_id()));
                    PdfRecordEntity pdfRecordEntity = new PdfRecordEntity();
                    pdfRecordEntity.setLocal_id(resultEntity.getLocal_id());
                    pdfRecordEntity.setTask_id(resultEntity.getTask_id());
                    // The display name is the copied file's name without its extension.
                    pdfRecordEntity.setPdf_show_name(ScanImageHelper.getFileNameWithoutExt(pdfFile.getAbsolutePath()));
                    pdfRecordEntity.setTimestamp_local(new Date());
                    pdfRecordEntity.setUpdate_flag(true);
                    pdfRecordEntity.setPdf_local_path(pdfFile.getAbsolutePath());
                    pdfRecordEntity.setUser_id(CommonUtil.getLoginUserId());
                    pdfRecordEntity.setPdf_size(FileUtil.getFileSize(pdfFile));
                    // Each saved PDF record gets a newly generated local id.
                    pdfRecordEntity.setPdf_local_id(String.valueOf(new IdGenerator().nextId()));
                    ScannerDbHelper.savePdfRecord(pdfRecordEntity);
                    sharePath = pdfFile.getAbsolutePath();
                }
            }
        }
        switch (type) {
            case COPY_TEXT:
                // Reads the exported file itself (filePath, not sharePath) as UTF-8.
                StringBuilder stringBuilder = FileUtil.readFile(filePath, "UTF-8");
                CommonUtil.copyStringToClipboard(context, stringBuilder.toString());
                ToastUtil.toastCloudScanMsg(getString(StringResourceIds.cls_copy_success));
                break;
            case SHARE:
                // Every format except email opens a share popup for the single path, replacing any
                // earlier popup.
                if (selectedOpera != SharePopup.OperateType.EMAIL) {
                    if (sharePopup != null) {
                        sharePopup.dismiss();
                    }
                    sharePopup = ScanImageHelper.showSharePopup(context, "", selectedOpera,
                            Collections.singletonList(sharePath));
                } else {
                    // Email needs a server task id; without one a centered toast is shown and
                    // nothing is sent.
                    if (scannerResult == null || TextUtils.isEmpty(scannerResult.getTask_id())) {
                        ToastUtil.toastCenterCloudScanMsg("\u8bf7\u5148\u540c\u6b65\u4efb\u52a1");
                        break;
                    }
                    // Any earlier email dialog is closed before a new one opens.
                    if (emailSendTask != null) {
                        emailSendTask.onDismissed();
                    }
                    emailSendTask = ScanImageHelper.showUploadDialog(context, scannerResult.getName(),
                            scannerResult.getTask_id(), null, sharePath);
                }
                break;
        }
    }

    /**
     * Uses the same request code as the permission dialog in onItemClick.
     */
    private void requestStoragePermission(View view) {
        EasyPermissionsHelper.requestPermissions(this, StringUtil.getPermissionFormatString
                (StringResourceIds.cls_permission_request_sdcard), REQUEST_WORD_SHARE_CODE, BaseActivity.STORAGE_PERMISSIONS);
    }

    /**
     * Share (0) and copy (3) are enabled only when the current mode's record exists and has a
     * non-zero word count; with mode 1 and no enhanced record both are disabled. The OCR-type item
     * (1) takes its label and icon from the mode and stays enabled while either side is neither
     * failed nor known to be empty, and a missing record counts as not empty. Crop (2) is never
     * changed here.
     */
    public final void updateOperationBar(PagePreviewAdapter.PageItem pageItem) {
        WordRecordEntity recordEntity;
        if (pageItem.mode == 0) {
            recordEntity = pageItem.originalRecord;
        } else {
            recordEntity = pageItem.enhancedRecord;
        }
        operationItems.get(0).enabled = recordEntity != null && recordEntity.getWordTotal() != 0;
        operationItems.get(3).enabled = recordEntity != null && recordEntity.getWordTotal() != 0;
        OperationBarView.OperationItem item = operationItems.get(1);
        if (pageItem.mode == 0) {
            item.text = getString(StringResourceIds.cls_ocr_type_normal);
            item.iconRes = DrawableRes.cls_operate_bar_ocr_normal;
        } else {
            item.text = getString(StringResourceIds.cls_ocr_type_format);
            item.iconRes = DrawableRes.cls_operate_bar_ocr_format;
        }
        boolean originWordTotalEmpty = pageItem.originalRecord != null && pageItem.originalRecord.getWordTotal() == 0;
        boolean enhanceWordTotalEmpty = pageItem.enhancedRecord != null && pageItem.enhancedRecord.getWordTotal() == 0;
        item.enabled = (!pageItem.originalFailed && !originWordTotalEmpty)
                || (!pageItem.enhancedFailed && !enhanceWordTotalEmpty);
        operationBar.refreshItems(operationItems);
    }

    @Override
    public BasePresenter2 createPresenter() {
        return new WordExportPresenter(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_WORD_CROP_CODE:
                if (data != null) {
                    // The crop result replaces both records of the returned page. A type 0 entity
                    // becomes the original in mode 0. Any other type becomes the enhanced record
                    // in mode 1, and the original is reloaded from the database as the first type
                    // 0 record for the same image, if there is one.
                    WordRecordEntity entity = (WordRecordEntity) data.getSerializableExtra("data");
                    int index = data.getIntExtra("index", 0);
                    PagePreviewAdapter.PageItem pageItem = presenter.wordItems.get(index);
                    pageItem.enhancedRecord = null;
                    pageItem.originalRecord = null;
                    if (entity != null) {
                        if (entity.getOcrType() == 0) {
                            pageItem.originalRecord = entity;
                            pageItem.mode = 0;
                        } else {
                            pageItem.enhancedRecord = entity;
                            pageItem.mode = 1;
                            List<WordRecordEntity> entities = ScannerDbHelper.getWordRecords(entity
                                    .getSelImageId(), 0);
                            if (entities != null && entities.size() != 0) {
                                pageItem.originalRecord = entities.get(0);
                            }
                        }
                    }
                    // Reselecting recomputes the mode and the bar, and then the loading state is
                    // hidden through EventBus.
                    onPageSelected(currentPosition);
                    postLoadingHidden(entity);
                }
                break;
        }
    }

    /**
     * Request codes that tie the crop activity result and the storage permission request back to
     * their handlers.
     */
    private static final int REQUEST_WORD_CROP_CODE = 257;
    private static final int REQUEST_WORD_SHARE_CODE = 102;

    /**
     * Runs on the main thread because it changes the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBitmapDataChange(ScannerPreviewDataChangeEvent event) {
        Log.e(TAG, "onBitmapDataChange:" + event.position);
        int position = event.position;
        // A deletion removes the page from the shared list and notifies the adapter about the
        // removal and the pages after it.
        if (event.updateType == ScannerPreviewDataChangeEvent.UpdateType.DELETE) {
            presenter.wordItems.remove(position);
            previewAdapter.notifyItemRemoved(position);
            previewAdapter.notifyItemRangeChanged(position, presenter
                    .wordItems.size() - position);
            if (position <= presenter.wordItems.size() - 1) {
                previewAdapter.notifyItemRangeChanged(position, presenter.
                        wordItems.size() - 1);
            }
        } else {
            // Any other update drops the original record, so the next selection of that page takes
            // onPageSelected's no-original branch and fetches it again.
            PagePreviewAdapter.PageItem item = presenter.wordItems.get(position);
            item.originalRecord = null;
            previewAdapter.notifyItemChanged(position);
        }
        // Reassigns the shared list and redraws every page.
        previewAdapter.pages = presenter.wordItems;
        previewAdapter.notifyItemRangeChanged(0, previewAdapter.pages.size());
    }

    /**
     * Refreshes the bar from the given item and redraws that item, found by its position in the
     * presenter's list.
     */
    public void refreshItem(PagePreviewAdapter.PageItem item) {
        updateOperationBar(item);
        previewAdapter.notifyItemChanged(presenter.wordItems.indexOf(item));
    }

    /**
     * Same effect as refreshItem: a bar update plus a redraw of the item's position.
     */
    public void onItemUpdated(PagePreviewAdapter.PageItem item) {
        updateOperationBar(item);
        previewAdapter.notifyItemChanged(presenter.wordItems.indexOf(item));
    }

    @Override
    public void onClick(View v) {
        if (photoList == null) {
            return;
        }
        // Clicks within 600 ms of the last accepted one are dropped.
        if (System.currentTimeMillis() - lastClickTime < 600) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys that loadArguments reads, so a restored fragment resumes on the
        // current page.
        outState.putSerializable("photoList", photoList);
        outState.putBoolean("isEditAble", editable);
        outState.putInt("position", currentPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
    }

    @Override
    public void onDestroyView() {
        // Stops snap callbacks from reaching this fragment once its view is gone, and closes any
        // popup or dialog so none outlives the view.
        previewRecyclerView.clearOnScrollListeners();
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        if (formatChooserDialog != null) {
            formatChooserDialog.dismiss();
        }
        if (emailSendTask != null) {
            emailSendTask.onDismissed();
        }
        super.onDestroyView();
    }

    public void dismissProgress() {
        // Closes the host activity's progress dialog.
        activity.progressDialog.getProgressDialog().dismiss();
    }

    /**
     * Posts the HIDE loading state together with the given record.
     */
    public void postLoadingHidden(WordRecordEntity entity) {
        CSToDocLoadingStateChangedEvent event = new CSToDocLoadingStateChangedEvent
                (CSToDocLoadingStateChangedEvent.State.HIDE, entity);
        EventBusHelp.post(event);
    }

    /**
     * Posts the SHOW loading state, with no record attached.
     */
    public void postLoadingShown(WordRecordEntity entity) {
        CSToDocLoadingStateChangedEvent event = new CSToDocLoadingStateChangedEvent
                (CSToDocLoadingStateChangedEvent.State.SHOW, null);
        EventBusHelp.post(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-lays out the email dialog after a configuration change, but only while it is showing.
        if (emailSendTask != null && emailSendTask.isShowing()) {
            emailSendTask.adjustWindowLayout();
        }
    }
}
