/*
 * Shows scanned pages as a PDF, lets the user rename it, and passes the resulting file paths to a
 * callback picked by the open source. initData restores the page list, task and PDF record from
 * saved state, or takes the page list from the intent. setupViews then does one of three things:
 * asks the presenter to build a scan task, starts the scanner SDK for an existing task, or loads
 * an existing PDF. SDK start-up runs on a worker thread, and its result code passes through the
 * crop HandlerThread to UiHandler on the main thread. On success, border detection, enhancement
 * and PDF export run in that order before loadPdf displays the file.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.base.BaseActivity2;

import cn.evledex.cloudscanner.CloudScannerInit;
import cn.evledex.cloudscanner.entities.mine.EnumAppDataEvent;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.entity.ScannerDealDTO;
import cn.evledex.cloudscanner.homepage.widget.UnderLineTextView;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;
import cn.evledex.jkeyboard.util.KeyboardUtil;

import com.github.barteksc.pdfviewer.PDFView;
import com.pelrofen.scanner.ScannerSDK;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BackgroundTask;
import unnamed.BasePresenter2;
import unnamed.CheckBoxDialog;
import unnamed.ColorFilterPopup;
import unnamed.ColorRes;
import unnamed.DocumentPresenter;
import unnamed.EventManager;
import unnamed.LayoutRes;
import unnamed.ListUtils;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import unnamed.ScanImageHelper;
import unnamed.ScannerDbHelper;
import unnamed.ScannerSDKManager;
import unnamed.ShareMoaView;
import unnamed.SimpleTextWatcher;
import unnamed.StringResourceIds;
import unnamed.ViewIds2;

/**
 * Acts as the presenter's ShareMoaView, so results from the DocumentPresenter arrive through
 * onTaskLoaded and onPdfLoaded, and it handles every click registered in preInit and
 * showRenamePopup.
 */
public class ShareMoaPDFActivity extends BaseActivity2 implements View.OnClickListener,ShareMoaView {

    /**
     * Null until restored from saved state or delivered to onTaskLoaded; setupViews uses this null
     * check to decide whether a scan task must first be generated.
     */
    public ScannerResultEntity mScannerTask;
    public ArrayList<BitmapBean> bitmapBeans;
    public PDFView pdfView;
    public UnderLineTextView tvTitle;
    public TextView tv_page_text;
    public ScannerSDK scannerSdk;
    /**
     * Posts to the HandlerThread named "crop"; onDestroy quits its looper, which ends that thread.
     */
    public Handler cropHandler;
    /**
     * Set only through setEnhanceReady when UiHandler receives the SDK start-up result.
     */
    public boolean enhanceReady;
    public UiHandler uiHandler;
    public PopupWindow renamePopup;
    public EditText et_rename;
    public PdfRecordEntity pdfRecord;
    public CheckBoxDialog confirmDialog;
    public static final int SUCCESS = 0;//扫描sdk需要的返回码
    /**
     * Read from the "mode" intent extra, defaulting to 0, and passed unchanged to
     * generateScanResult.
     */
    public int mode;
    public ScannerDealDTO.OpenSource openSource;
    /**
     * Time of the last accepted click in milliseconds, used by onClick to drop taps that come less
     * than 600 ms apart.
     */
    public long lastClickTime;
    public View layout_title;

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_share_moa_pdf_activity;
    }
    @Override
    public BasePresenter2 createPresenter() {
        return new DocumentPresenter(this);
    }


    /**
     * UiHandler must exist before the worker thread starts, because the crop callback forwards
     * into it as soon as the init code arrives. The SDK instance is fetched off the main thread,
     * and scannerSdk is assigned before the message is sent, so the later tasks see it.
     */
    public final void initScannerSdk() {
        uiHandler = new UiHandler(this);
        HandlerThread cropThread = new HandlerThread("crop");
        cropThread.start();
        cropHandler = new Handler(cropThread.getLooper(), new ThreadMessageCallback());
        //在工作线程中初始化
        new Thread(new Runnable() {
            @Override
            public void run() {
                scannerSdk = ScannerSDKManager.getInstance(ShareMoaPDFActivity.this);
                // The message's what field carries ScannerDealDTO-independent init code from
                // ScannerDPKManager; ThreadMessageCallback repackages it for the main thread.
                cropHandler.sendEmptyMessage(ScannerSDKManager.initCode);
            }
        }).start();

    }


    @Override
    public void setupViews() {
        if (mScannerTask == null) {
            progressDialog.showProgressDialog();
            ((DocumentPresenter)presenter).generateScanResult(bitmapBeans, mode);

        } else {
            tvTitle.setText(mScannerTask.getName());
            // An existing task with no PDF record still needs enhancement and export, so the SDK
            // is started; with a record, the stored PDF is shown and its display name replaces the
            // task name in the title.
            if (pdfRecord == null) {
                initScannerSdk();
            } else {
                this.pdfRecord = pdfRecord;
                tvTitle.setText(pdfRecord.getPdf_show_name());
                loadPdf();
            }

        }
    }

    /**
     * Runs on the crop thread and only moves the received what value into a 0x100 message for
     * UiHandler, so the activity is touched only on the main thread.
     */
    public class ThreadMessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            Message uiMessage = Message.obtain();
            uiMessage.what = 0x100;
            uiMessage.obj = msg.what;
            uiHandler.sendMessage(uiMessage);
            // Returning false lets the Handler fall back to its own handleMessage, which does
            // nothing for a plain Handler built with this callback.
            return false;
        }
    }

    /**
     * Static and holding the activity through a WeakReference, so queued messages do not keep a
     * finished activity alive; messages arriving after collection are dropped.
     */
    public static class UiHandler extends Handler {
        public final WeakReference<ShareMoaPDFActivity> activityRef;
        public UiHandler(ShareMoaPDFActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null)
                return;

            switch (msg.what) {
                case 0x100:
                    // Any code other than SUCCESS (0) hides the progress dialog, shows a centered
                    // toast and marks enhancement as unavailable, and no image processing runs. On
                    // 0, detection starts over the whole page list, and DetectBorderTask then
                    // chains into EnhanceTask.
                    if ((int) msg.obj != SUCCESS) {
                        activityRef.get().progressDialog.hiddenProgressDialog();
                        ToastUtil.toastCenterCloudScanMsg("图片增强初始化失败");
                        setEnhanceReady(activityRef.get(), false);
                    } else {
                        setEnhanceReady(activityRef.get(), true);
                        ShareMoaPDFActivity activity = activityRef.get();
                        if (activity.enhanceReady) {
                            DetectBorderTask task = new DetectBorderTask(activity);
                            task.bitmaps = activity.bitmapBeans;
                            task.execute();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Stores the flag on the given activity and returns the same value, for example
     * setEnhanceReady(a, true) leaves a.enhanceReady true and returns true.
     */
    public static boolean setEnhanceReady(ShareMoaPDFActivity activity, boolean enhanceReady) {
        activity.enhanceReady = enhanceReady;
        return enhanceReady;
    }

    @Override
    public void onBackPressed() {
        // Dismissing the previous dialog first keeps repeated back presses from stacking several
        // dialogs.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        confirmDialog = new CheckBoxDialog(context);
        confirmDialog.cancelText = "取消";
        confirmDialog.confirmText = "确认";
        confirmDialog.title = "是否重新拍摄？";
        confirmDialog.showCheckBox = false;
        confirmDialog.listener = new CheckBoxDialog.ButtonListener() {
            @Override
            public void onCancel(boolean isChecked) {

            }

            @Override
            public void onConfirm(boolean isChecked) {
                ScannerDealDTO scannerDealDTO = new ScannerDealDTO(1, ScannerDealDTO.DealType.NEW_TASK);
                scannerDealDTO.setExternal(true);
                scannerDealDTO.setOpenSource(openSource);
                Intent intent = new Intent(ShareMoaPDFActivity.this, ScannerDocumentActivity.class);
                intent.putExtra("data", scannerDealDTO);
                startActivity(intent);
                finish();
            }
        };
        // The dialog cannot be dismissed by back or outside taps, so the user must pick cancel,
        // which does nothing, or confirm.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("bitmapBeans",bitmapBeans);
        outState.putSerializable("mScannerTask",mScannerTask);
        outState.putSerializable("entity",pdfRecord);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.adjustWindowLayout();
        }

    }

    @Override
    public void initData() {

        // After a restore, the page list comes from the saved state and not from the
        // "resultPhotos" extra, so edits made to the beans during processing survive recreation.
        if (savedState != null) {
            mScannerTask = (ScannerResultEntity) savedState.getSerializable("mScannerTask");
            bitmapBeans = (ArrayList<BitmapBean>) savedState.getSerializable("bitmapBeans");
            pdfRecord = (PdfRecordEntity) savedState.getSerializable("entity");
        } else {
            bitmapBeans = (ArrayList<BitmapBean>) getIntent().getSerializableExtra("resultPhotos");
        }
        openSource = (ScannerDealDTO.OpenSource) getIntent().getSerializableExtra("openSource");
        mode = getIntent().getIntExtra("mode", 0);
    }

    /**
     * Second stage of processing; for each page not yet enhanced, it crops, enhances and saves the
     * images, then records the new state in the database.
     */
    public static class EnhanceTask extends BackgroundTask<ShareMoaPDFActivity,Void,Boolean>{
        public List<BitmapBean> bitmaps;

        public EnhanceTask(ShareMoaPDFActivity rightView) {
            super(rightView);
        }

        @Override
        public void onPreExecute(ShareMoaPDFActivity shareMoaPDFActivity) {

        }

        @Override
        public Boolean doInBackground(ShareMoaPDFActivity p, Void[] params) {
            ScannerSDK scannerSdk = p.scannerSdk;
            int scannerContext = scannerSdk.initThreadContext();
            for (BitmapBean bitmapBean : bitmaps) {
                if (bitmapBean.isEnhanceFinished()) {
                    continue;
                }
                int image = scannerSdk.decodeImageS(bitmapBean.getOriginPath());
                if (image == 0) {
                    continue;
                }

                // Uses the crop bounds found by DetectBorderTask when the bean is marked as
                // cropped and has bounds; otherwise it passes the full image size, so the trim
                // keeps the whole picture.
                int[] crop = bitmapBean.isCrop() && bitmapBean.getViewCropBounds() != null
                        ? ListUtils.toIntArray(bitmapBean.getViewCropBounds())
                        : ScanImageHelper.getImageSize(bitmapBean.getOriginPath());
                scannerSdk.trimImage(scannerContext, image, crop, 0);
                // The trimmed image is saved at quality 100 before enhancement changes the same
                // native image, which is then saved to the enhance path at quality 80; the value
                // 17 passed to enhanceImage is the one recorded on the bean.
                scannerSdk.saveImage(image, bitmapBean.getTrimPath(), 100);
                scannerSdk.enhanceImage(scannerContext, image, 17);

                scannerSdk.saveImage(image, bitmapBean.getEnhancePath(), 80);
                bitmapBean.setEnhance(17);
                //释放一下jni内存
                scannerSdk.releaseImage(image);
                //增强完成后，在数据库中记录一下图片的状态
                bitmapBean.setUpdate_type(2);
                bitmapBean.setPic_size(ScanImageHelper.getFileLength(bitmapBean.getEnhancePath()));
                ScannerDbHelper.updateBitmap(bitmapBean);

                // The task is flagged and written to the database once per processed page, so even
                // a single enhanced page marks the task as updated.
                p.mScannerTask.setUpdate(true);
                ScannerDbHelper.updateResult(p.mScannerTask,true);

            }
            scannerSdk.destroyContext(scannerContext);
            return true;
        }

        @Override
        public void onPostExecute(ShareMoaPDFActivity shareMoaPDFActivity, Boolean o) {
            // Export runs after this task whatever the return value, so pages that were skipped
            // are still passed to the export.
            shareMoaPDFActivity.exportPdf();
        }
    }

    /**
     * First stage of processing; it finds page borders and stores them as crop bounds on each
     * bean, and its onPostExecute always starts EnhanceTask on the same list.
     */
    public static class DetectBorderTask extends BackgroundTask<ShareMoaPDFActivity, Void, Boolean> {
        public List<BitmapBean> bitmaps;

        public DetectBorderTask(ShareMoaPDFActivity rightView) {
            super(rightView);
        }

        @Override
        public void onPreExecute(ShareMoaPDFActivity shareMoaPDFActivity) {

        }

        @Override
        public Boolean doInBackground(ShareMoaPDFActivity p, Void[] params) {
            ScannerSDK scannerSdk = p.scannerSdk;

            // True when at least one page decoded successfully, even if no border was found on it;
            // onPostExecute ignores the value.
            boolean detect = false;
            int scannerContext = scannerSdk.initThreadContext();
            for (BitmapBean bitmapBean : bitmaps) {
                if (bitmapBean.isEnhanceFinished()) {
                    continue;
                }
                Log.e(DetectBorderTask.class.getName(), "bean:" + bitmapBean.getLocalId() + "  ================ detect");
                int image = scannerSdk.decodeImageS(bitmapBean.getOriginPath());
                int[] imageSize = ScanImageHelper.getImageSize(bitmapBean.getOriginPath());

                if (image != 0) {
                    // The raw corners are turned into view points using the image size read from
                    // the file, and the native image is released right after, whether or not
                    // points were found.
                    int[] corners = scannerSdk.detectBorder(scannerContext, image);
                    float[] points = ScanImageHelper.computeCorners(imageSize, corners);
                    scannerSdk.releaseImage(image);
                    //只有扫描到了边缘点才能使用边缘点,否则不使用
                    if (points != null) {

                        bitmapBean.setViewCropBounds( ListUtils.toFloatList(points));
                    }
                    detect = true;
                }
            }
            scannerSdk.destroyContext(scannerContext);
            return detect;
        }

        @Override
        public void onPostExecute(ShareMoaPDFActivity p, Boolean result) {
            //无论边缘检测成功或者失败，都进行下一步增强图片的操作
            EnhanceTask task = new EnhanceTask(p);
            task.bitmaps = bitmaps;
            task.execute();

        }

    }

    /**
     * Uploads the enhanced images under the task name; the callback passes the returned list to
     * onPdfExported, which also hides the progress dialog started in setupViews.
     */
    public final void exportPdf() {
        ScanImageHelper.uploadEnhancedImages(mScannerTask, mScannerTask.getName(), bitmapBeans, images -> {
            onPdfExported(images);
        });
    }
    private void onPdfExported(List<?> images) {
        progressDialog.hiddenProgressDialog();
        if (images.size() > 0) {
            // Takes the first PDF record stored for this task's local id and displays it; an empty
            // image list instead shows the export-error toast and leaves pdfRecord unchanged.
            pdfRecord = ScannerDbHelper.getPdfRecords(null, mScannerTask.getLocal_id()).get(0);
            loadPdf();
        } else {
            ToastUtil.toastCloudScanMsg(getString(StringResourceIds.cls_export_pdf_error));

        }
    }

    @Override
    public void onTaskLoaded(ScannerResultEntity entity) {
        mScannerTask = entity;
        tvTitle.setText(mScannerTask.getName());
        initScannerSdk();
    }

    @Override
    public void onPdfLoaded(PdfRecordEntity pdfRecordEntity) {
        pdfRecord = pdfRecordEntity;
        tvTitle.setText(pdfRecordEntity.getPdf_show_name());
        loadPdf();
    }

    /**
     * Does nothing when there is no record or when the stored path is not an existing regular
     * file. Otherwise it opens page 0 with vertical scrolling, double-tap zoom and 10 pixels
     * between pages.
     */
    public final void loadPdf() {

        if (pdfRecord == null) {
            return;
        }
        File file = new File(pdfRecord.getPdf_local_path());
        if (file.exists() && file.isFile()) {
            pdfView.fromFile(file)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0).onDraw(null).onDrawAll(null)
                    .onLoad(nbPages -> showPageIndicator(pdfView.getCurrentPage() + 1, nbPages))
                    .onPageChange(null).onPageScroll(new OnPageScrollListener() {
                @Override
                public void onPageScrolled(int page, float positionOffset) {
                    showPageIndicator(page + 1, pdfView.getPageCount());
                }
            }).onError(null).onPageError(null).onRender(null).onTap(null).enableAnnotationRendering(false)
                    .password(null).scrollHandle(null).enableAntialiasing(true).spacing(10).load();
        }
    }

    /**
     * Created once on the first indicator update and reused for all later ones.
     */
    public AlphaAnimation pageFadeAnimation;
    /**
     * Each call cancels the running fade, shows the new text and restarts the animation. The label
     * stays fully visible for 2000 ms, then fades over 400 ms and is set to GONE, so continuous
     * scrolling keeps it on screen.
     */
    public final void showPageIndicator(int current, int total) {
        if (pdfView == null) {
            return;
        }
        tv_page_text.clearAnimation();
        tv_page_text.setText(current + "/" + total);
        tv_page_text.setVisibility(View.VISIBLE);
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
                    tv_page_text.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        tv_page_text.startAnimation(pageFadeAnimation);

    }

    public final void showRenamePopup(View anchorView) {
        // The popup and its views are built only once; later calls reuse them and only refill the
        // text.
        if (renamePopup == null) {
            View view = LayoutInflater.from(this).inflate(LayoutRes.cls_pop_top_edit_scan, null);
            renamePopup = new ColorFilterPopup(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            renamePopup.setBackgroundDrawable(null);
            renamePopup.setOutsideTouchable(true);
            renamePopup.setFocusable(true);
            // On dismiss, the window alpha and the title bar that were changed when showing are
            // put back.
            renamePopup.setOnDismissListener(this::restoreWindowAlpha);
            et_rename = view.findViewById(ViewIds2.et_rename);
            view.findViewById(ViewIds2.layRename).setBackgroundColor(getResources().getColor(ColorRes.cls_transparent));
            view.findViewById(ViewIds2.tv_rename).setOnClickListener(this);
            view.findViewById(ViewIds2.iv_rename_del).setOnClickListener(this);
            // Removes every character that is not a CJK ideograph, an ASCII letter, a digit or one
            // of the listed brackets, colon, underscore or hyphen. Input without such characters
            // is kept as typed, and filtered input is trimmed.
            InputFilter filter = (source, start, end, dest, dstart, dend) -> {
                Pattern pattern = Pattern.compile("[^\\u4e00-\\u9fa5a-zA-Z\\d\uFF08\uFF09()【】《》：_-]");
                Matcher matcher = pattern.matcher(source);
                if (!matcher.find()) {
                    return source;
                } else {
                    return matcher.replaceAll("").trim();
                }
            };
            // The length filter lets a 31st character in, so the watcher below can show the
            // 30-character toast; for example, typing a 31st character shows the toast and deletes
            // it again.
            et_rename.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(31)});
            et_rename.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 30) {
                        ToastUtil.toastCenterCloudScanMsgShort("标题最长为30字");
                        s.delete(30, s.length());
                    }
                }
            });
        }

        if (!renamePopup.isShowing()) {
            //设置内容
            et_rename.setText(tvTitle.getText().toString().trim());
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            int x = location[0];
            int y = location[1];
            // The popup's top-start corner is placed at the anchor's position in the window, so it
            // covers the title it edits.
            renamePopup.showAtLocation(anchorView, Gravity.START | Gravity.TOP, x, y);
            WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
            // Dims the window to 0.9 and hides the title bar while the popup is open;
            // restoreWindowAlpha reverses both.
            windowLayoutParams.alpha = 0.9f;
            getWindow().setAttributes(windowLayoutParams);
            layout_title.setVisibility(View.INVISIBLE);
            // The keyboard is requested after 200 ms, once the popup has been shown and the field
            // can take focus.
            et_rename.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showKeyboard(et_rename);
                    Editable etext = et_rename.getText();
                    if (etext == null) {
                        return;
                    }
                    Selection.setSelection(etext, etext.length());
                }
            }, 200);
        }
    }

    private void restoreWindowAlpha() {
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        windowLayoutParams.alpha = 1.0f;
        getWindow().setAttributes(windowLayoutParams);
        layout_title.setVisibility(View.VISIBLE);
    }

    @Override
    public void preInit() {
        pdfView = findViewById(ViewIds2.pdfView);
        tv_page_text = findViewById(ViewIds2.tv_page_text);
        tvTitle = findViewById(ViewIds2.tvTitle);
        tvTitle.setShowUnderLine(true);
        tvTitle.setOnClickListener(this);
        layout_title = findViewById(ViewIds2.layout_title);
        findViewById(ViewIds2.tvSend).setOnClickListener(this);
        findViewById(ViewIds2.ivBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any click less than 600 ms after the last accepted one is ignored, for example a tap at
        // 1400 ms after one at 1000 ms, since 400 is below 600.
        if (System.currentTimeMillis() - lastClickTime < 600) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (view.getId() == ViewIds2.ivBack) {
            onBackPressed();

        } else if (view.getId() == ViewIds2.tvTitle) {
            // Renaming needs both the task and its PDF record, since confirming writes to both.
            if (mScannerTask == null || pdfRecord == null) {
                return;
            }
            showRenamePopup(view);
        } else if (view.getId() == ViewIds2.iv_rename_del) {
            et_rename.setText("");

        } else if (view.getId() == ViewIds2.tv_rename) {
            String newName = et_rename.getText().toString();
            if (TextUtils.isEmpty(newName.trim())) {
                ToastUtil.toastCloudScanMsg("请输入文件名称");
                return;
            }
            // An unchanged name only closes the popup. Otherwise the name must be unused by any
            // stored PDF record and any stored task before it is applied.
            if(newName.equals(pdfRecord.getPdf_show_name())){
                if (renamePopup!=null&&renamePopup.isShowing()){
                    KeyboardUtil.hideKeyboard(et_rename);
                    renamePopup.dismiss();
                    return;
                }
            }
            List<PdfRecordEntity> nameList = ScannerDbHelper.getPdfRecordsByName(newName);
            if(nameList!=null && nameList.size()>0){
                ToastUtil.toastCenterCloudScanMsg("该文件名已存在");
                return;
            }
            List<ScannerResultEntity> taskList = ScannerDbHelper.getResultsByName(newName);
            if (taskList.size() != 0) {
                ToastUtil.toastCenterCloudScanMsg("该任务名已存在");
                return;
            }

            if (renamePopup!=null&&renamePopup.isShowing()){
                KeyboardUtil.hideKeyboard(et_rename);
                renamePopup.dismiss();
            }
            // The new name goes to the title, the PDF record through the presenter's renamePdf,
            // and the task, which is also flagged as renamed and saved.
            tvTitle.setText(newName);
            pdfRecord.setPdf_show_name(et_rename.getText().toString());
            ((DocumentPresenter) presenter).renamePdf(pdfRecord);
            mScannerTask.setName(newName);
            mScannerTask.setRename(true);
            ScannerDbHelper.updateResult(mScannerTask,true);

        } else {
            // Sending needs both the page list and a PDF record; the send button is disabled
            // before the paths are handed over, so later taps on it do nothing.
            if (view.getId() == ViewIds2.tvSend && bitmapBeans != null && pdfRecord != null) {
                findViewById(ViewIds2.tvSend).setEnabled(false);
                ArrayList<String> paths = new ArrayList<>();
                switch (openSource) {

                    case MOA_IM:
                        // MOA_IM gets the enhanced image path for a single page and the PDF path
                        // otherwise. FIVE_G_AUTO_SIGN always gets the PDF path.
                        if (bitmapBeans.size() == 1) {        //仅有一张图片时,传送增强后的 图片地址
                            paths.add(bitmapBeans.get(0).getEnhancePath());
                        } else {                              // 多张时传pdf的地址
                            paths.add(pdfRecord.getPdf_local_path());
                        }
                        // With no registered callback, only a centered toast is shown and no usage
                        // event is reported.
                        if (CloudScannerInit.moaResultCallBack == null) {
                            ToastUtil.toastCenterMsg("回调方法为空！");
                        } else {
                            CloudScannerInit.moaResultCallBack.onResult(paths);
                            CommonUtil.reportAppData(EnumAppDataEvent.CMMO_CS_SDK_IM_SHARE);
                        }
                        break;
                    case FIVE_G_AUTO_SIGN:
                        paths.add(pdfRecord.getPdf_local_path());
                        if (CloudScannerInit.resultFileCallBack == null) {
                            ToastUtil.toastCenterMsg("回调方法为空！");
                        } else {
                            CloudScannerInit.resultFileCallBack.onResult(paths);
                            CommonUtil.reportAppData(EnumAppDataEvent.CMMO_CS_SDK_5G_SHARE);
                        }
                        break;
                }
                // Runs after either branch, whether or not a callback was registered.
                EventManager.getInstance().release();

            }

        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cropHandler != null) {
            cropHandler.getLooper().quit();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and sent to the confirmation dialog in onBackPressed;
        // every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
