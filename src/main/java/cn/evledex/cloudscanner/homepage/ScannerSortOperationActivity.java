/*
 * Shows the pages captured for a scan task so the user can reorder them by drag, apply a colour
 * filter to all of them, rename the task and go back to capture more. On setup a background thread
 * runs SdkInitRunnable and a "crop" HandlerThread is created; each message handled on that thread
 * is forwarded to UiHandler as code 256, and a value of 0 starts DetectBorderTask, which chains
 * into EnhanceTask. EnhanceTask reports every page back as code 272 so only that row is redrawn.
 * All of this reads and mutates the same dealDto list that the adapter displays, so dealDto must
 * be set before setupViews and is kept across recreation and new intents.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseActivity2;

import cn.evledex.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import cn.evledex.chad.library.adapter.base.listener.OnItemDragListener;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.entity.ScannerDealDTO;
import cn.evledex.cloudscanner.homepage.widget.UnderLineTextView;
import cn.evledex.cloudscanner.utils.DisplayUtils;
import cn.evledex.cloudscanner.utils.ScreenUtils;
import cn.evledex.cloudscanner.utils.ToastUtil;
import cn.evledex.jkeyboard.util.KeyboardUtil;

import com.pelrofen.scanner.ScannerSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.WordOcrHelper;
import unnamed.BackgroundTask;
import unnamed.BasePresenter2;
import unnamed.CheckBoxDialog;
import unnamed.ClickListener;
import unnamed.ColorFilterPopup;
import unnamed.ColorRes;
import io.reactivex.disposables.Disposable;
import unnamed.DrawableRes;
import unnamed.IoScheduler;
import unnamed.LayoutRes;
import unnamed.ListUtils;
import unnamed.MainThreadScheduler;
import io.reactivex.Observable;
import io.reactivex.Observer;
import unnamed.TaskRenameObserver;
import unnamed.ScanImageHelper;
import unnamed.ScannerDbHelper;
import unnamed.SdkInitRunnable;
import unnamed.SimpleTextWatcher;
import unnamed.SortAdapter;
import unnamed.SortPresenter;
import unnamed.SortResultListener;
import unnamed.StringResourceIds;
import unnamed.StyleRes;
import unnamed.ViewIds2;

/**
 * The activity is the single click listener for its own views, the popups' buttons and the
 * adapter, so onClick dispatches on view id.
 */
public class ScannerSortOperationActivity extends BaseActivity2 implements ClickListener {

    public static final int defaultIndex = 0;

    public SortAdapter adapter;
    public RecyclerView recyclerView;
    public RelativeLayout photoLayout;
    public LinearLayout bottomBar;
    public PopupWindow colorFilterPopup;
    public ImageView colorFilterIcon;
    public TextView colorFilterText;
    public TextView pageCountText;
    public UnderLineTextView titleText;
    public PopupWindow renamePopup;
    public EditText renameEdit;
    public Handler cropHandler;
    public CheckBoxDialog confirmDialog;
    /**
     * True while a colour filter is being applied; onClick ignores every click until the filter
     * run ends or fails.
     */
    public boolean enhancing;
    /**
     * Main-thread handler that receives the forwarded SDK init result and the per-page completion
     * messages.
     */
    public UiHandler uiHandler;

    /**
     * Shared task state: the page list the adapter shows, the deal type, the task or new task
     * name, and filter settings.
     */
    public ScannerDealDTO dealDto;

    public ScannerSDK scannerSdk;

    /**
     * Clears the sort-operation flag on the caller's DTO before packing it as the "data" extra, so
     * the caller's object is changed too.
     */
    public static void startSortOperation(Context context, ScannerDealDTO dealDto) {
        Intent intent = new Intent(context, ScannerSortOperationActivity.class);
        dealDto.setSortOperation(false);
        intent.putExtra("data", dealDto);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_scanner_sort_operation;
    }


    @Override
    public BasePresenter2 createPresenter() {
        return new SortPresenter(this);
    }

    @Override
    public void initData() {
        // A saved bundle wins over the launching intent, so after recreation the DTO stored by
        // onSaveInstanceState is used, with its renamed title and current page order.
        dealDto = (ScannerDealDTO) (savedState != null ? savedState.getSerializable("data") : getIntent().getSerializableExtra("data"));
        // Every later step dereferences dealDto, so a missing extra fails immediately here.
        if (dealDto == null) {
            throw new RuntimeException("参数错误");
        }
    }

    @Override
    public void preInit() {

        titleText = findViewById(ViewIds2.tvTitle);
        titleText.setShowUnderLine(true);
        titleText.setOnClickListener(this);

        photoLayout = findViewById(ViewIds2.ll_photo_layout);
        bottomBar = findViewById(ViewIds2.ll_bottom_bar);
        pageCountText = findViewById(ViewIds2.tv_page_count);
        colorFilterIcon = findViewById(ViewIds2.iv_color_filter);
        colorFilterText = findViewById(ViewIds2.tv_color_filter);

        findViewById(ViewIds2.tvRightMore).setVisibility(View.GONE);
        findViewById(ViewIds2.ivBack).setOnClickListener(this);
        findViewById(ViewIds2.ll_color_layout).setOnClickListener(this);
        findViewById(ViewIds2.tv_crop_finish).setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        recyclerView = findViewById(ViewIds2.recycler_view);
    }

    /**
     * 设置上方显示的页数
     */
    public final void updatePageCount() {
        if (dealDto == null) {
            return;
        }
        // With 4 pages the header reads "共4页".
        String pageCount = "共" + dealDto.getList().size() + "页";
        pageCountText.setText(pageCount);

        // The add-photo entry stays visible only while more pages may be added: a new task allows
        // up to 100 pages (99 shows it, 100 hides it), and adding to an existing task allows up to
        // getMaxAddCount pages.
        if ((dealDto.getDealType() == ScannerDealDTO.DealType.NEW_TASK && dealDto.getList().size() < 100) ||
                (dealDto.getDealType() == ScannerDealDTO.DealType.ADD_PHOTO && dealDto.getList().size() < dealDto.getMaxAddCount())) {
            photoLayout.setVisibility(View.VISIBLE);
        } else {
            photoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据页数设置RecyclerView的高度
     */
    public final void updateListHeight() {
        // Called again whenever the list is replaced, because a 1-page list must switch from
        // match_parent to wrap_content.
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        //当只有1页时高度为根据内容而定，多于1页时高度为match_parent
        params.height = dealDto.getList().size() == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        recyclerView.setLayoutParams(params);
    }

    @Override
    public void setupViews() {
        // Page count and height depend only on dealDto, so they are set before the adapter is
        // built.
        updatePageCount();
        updateListHeight();
        switch (dealDto.getDealType()) {
            case NEW_TASK:
                setTitle(dealDto.getTaskName());
                break;
            case ADD_PHOTO:
                setTitle(dealDto.getTask().getName());
                break;
            default:
                break;
        }
        // The adapter is given dealDto's list itself, so reordering by drag changes the order
        // stored in dealDto.
        adapter = new SortAdapter(this, dealDto.getList(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Drag starts only from the photo view of a row, and is enabled on a long press of that
        // handle.
        adapter.enableDragItem(itemTouchHelper, ViewIds2.iv_photo, true);

        adapter.setOnItemDragListener(dragListener);
        // Must exist before the crop thread and SDK init start, because forwarded messages and
        // EnhanceTask post to it.
        uiHandler = new UiHandler(this);
        final HandlerThread cropThread = new HandlerThread("crop");
        cropThread.start();
        // Every message handled on the crop thread passes through MessageForwarder; the looper is
        // quit in onDestroy.
        cropHandler = new Handler(cropThread.getLooper(), new MessageForwarder());
        new Thread(new SdkInitRunnable(this)).start();
    }


    /**
     * 拖拽的监听器
     */
    public final OnItemDragListener dragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            // The lifted row is enlarged by 10% and made partly transparent, with haptic feedback
            // even when the system setting has it turned off.
            viewHolder.itemView.setScaleX(1.1f);
            viewHolder.itemView.setScaleY(1.1f);
            viewHolder.itemView.setAlpha(0.7f);
            viewHolder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);

        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            //恢复当前拖拽的item初始效果
            viewHolder.itemView.setScaleX(1f);
            viewHolder.itemView.setScaleY(1f);
            viewHolder.itemView.setAlpha(1f);
            // The full refresh is posted to the current looper instead of run inline, so it
            // happens after the drag-end callback has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    public final void showColorFilterPopup(View v) {
        // Acts as a toggle: a second tap on the colour button closes the open popup instead of
        // opening another.
        if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
            colorFilterPopup.dismiss();
        } else {
            View view = LayoutInflater.from(this).inflate(LayoutRes.cls_popup_color_filter, null);
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            colorFilterPopup = new ColorFilterPopup(view, width, height);
            colorFilterPopup.setOutsideTouchable(true);
            colorFilterPopup.setFocusable(true);
            colorFilterPopup.setAnimationStyle(StyleRes.cls_bottom_scale_anime);
            // Restores the unselected icon and black text whenever the popup closes, whether from
            // a row, an outside tap or a configuration change.
            colorFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    colorFilterIcon.setImageResource(DrawableRes.cls_operate_bar_color_filter);
                    colorFilterText.setTextColor(getResources().getColor(ColorRes.cls_color_black));
                }
            });
            //设置点击事件
            view.findViewById(ViewIds2.rl_original).setOnClickListener(this::onColorFilterClick);
            view.findViewById(ViewIds2.rl_light).setOnClickListener(this::onColorFilterClick);
            view.findViewById(ViewIds2.rl_enhance).setOnClickListener(this::onColorFilterClick);
            view.findViewById(ViewIds2.rl_grey).setOnClickListener(this::onColorFilterClick);
            view.findViewById(ViewIds2.rl_black_white).setOnClickListener(this::onColorFilterClick);
            int navigationBarCurrentHeight = DisplayUtils.INSTANCE.getNavigationBarCurrentHeight(this);

            // Offset from the bottom by the bottom bar height plus the navigation bar, so the
            // popup sits just above the bar; with a 150px bar and a 126px navigation bar it rises
            // 276px.
            colorFilterPopup.showAtLocation(v, Gravity.BOTTOM, 0, bottomBar.getHeight() + navigationBarCurrentHeight);
            //设置底部按钮颜色
            colorFilterIcon.setImageResource(DrawableRes.cls_operate_bar_color_filter_selected);
            colorFilterText.setTextColor(getResources().getColor(ColorRes.cls_color_blue_7FFF));
        }
    }

    /**
     * Maps the tapped row to the filter type value passed to the SDK; an unknown id applies
     * nothing and only closes the popup.
     */
    public void onColorFilterClick(View v) {
        int viewId = v.getId();
        int i;
        if (viewId == ViewIds2.rl_original) {
            i = -1;
            applyColorFilter(i);
        } else if (viewId == ViewIds2.rl_light) {
            i = 15;
            applyColorFilter(i);
        } else if (viewId == ViewIds2.rl_enhance) {
            i = 17;
            applyColorFilter(i);
        } else if (viewId == ViewIds2.rl_grey) {
            i = 10;
            applyColorFilter(i);
        } else if (viewId == ViewIds2.rl_black_white) {
            i = 16;
            applyColorFilter(i);
        }
        if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
            colorFilterPopup.dismiss();
        }
    }

    @Override
    public void onClick(final View v) {
        // The base class handles the click first; this method then returns early while a filter
        // run is in progress.
        super.onClick(v);
        if (enhancing) {
            return;
        }
        int i = v.getId();
        if (i == ViewIds2.ll_photo_layout) {
            //根据不同的处理类型，进入不同的页面
            switch (dealDto.getDealType()) {
                case NEW_TASK:
                    Intent intent1 = new Intent(this, ScannerDocumentActivity.class);
                    intent1.putExtra("data", dealDto);
                    startActivity(intent1);
                    break;
                case ADD_PHOTO:
                    Intent intent = new Intent(this, ScannerReplaceActivity.class);
                    intent.putExtra("data", dealDto);
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        } else if (i == ViewIds2.ll_color_layout) {
            showColorFilterPopup(v);
        } else if (i == ViewIds2.tv_crop_finish) {
            // The finish button hands the whole page list to an async cleanup, whose result goes
            // to SortResultListener.
            ScanImageHelper.cleanBitmapsAsync(dealDto.getList(), new SortResultListener(this));
        } else if (i == titleText.getId()) {
            //标题栏
            showRenamePopup(v);
        } else if (i == ViewIds2.iv_rename_del) {
            renameEdit.setText("");
        } else if (i == ViewIds2.tv_rename) {
            // Only blank or whitespace names are rejected; the database lookup uses the untrimmed
            // text.
            KeyboardUtil.hideKeyboard(renameEdit);
            String newName = renameEdit.getText().toString();
            List<ScannerResultEntity> tasks = null;
            if (TextUtils.isEmpty(newName.trim())) {
                ToastUtil.toastCenterCloudScanMsg("请输入任务名称");
                return;
            } else {
                tasks = ScannerDbHelper.getResultsByName(newName);
            }

            switch (dealDto.getDealType()) {
                case NEW_TASK:
                    // For a new task any existing task with the same name blocks the rename, and
                    // the popup stays open so the user can edit.
                    if (tasks.size() != 0) {
                        ToastUtil.toastCenterCloudScanMsg("该任务名已存在");
                        return;
                    } else {
                        if (renamePopup != null && renamePopup.isShowing()) {
                            renamePopup.dismiss();
                        }
                        titleText.setText(newName);
                        dealDto.setTaskName(newName);
                    }
                    break;
                case ADD_PHOTO:
                    // Keeping the current name is allowed even though the lookup finds the task
                    // itself; only a different name that already exists is refused.
                    if (!(newName.equals(dealDto.getTask().getName())) && tasks.size() != 0) {
                        ToastUtil.toastCenterCloudScanMsg("该任务名已存在");
                        return;
                    }
                    // Nothing is persisted or sent when the name is unchanged, but the popup is
                    // still closed below.
                    if (!newName.equals(dealDto.getTask().getName())) {
                        titleText.setText(newName);
                        dealDto.getTask().setName(newName);
                        dealDto.getTask().setRename(true);
                        ScannerDbHelper.updateResult(dealDto.getTask(), true);
                        //如果任务已上传，更新到云端
                        if (!TextUtils.isEmpty(dealDto.getTask().getTask_id())) {
                            // The rename call is made only for tasks with a server id, which is
                            // parsed as an int, and its result is handled by TaskRenameObserver on
                            // the IO scheduler.
                            SortPresenter sortPresenter = (SortPresenter) presenter;
                            ScannerResultEntity task = dealDto.getTask();
                            WordOcrHelper.api.renameTask(Integer.parseInt(task.getTask_id()), task.getName(), task.getDate())
                                    .subscribeOn(IoScheduler.io())
                                    .observeOn(IoScheduler.io())
                                    .subscribe(new TaskRenameObserver(sortPresenter, task));
                        }
                    }
                    if (renamePopup != null && renamePopup.isShowing()) {
                        renamePopup.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public final void showRenamePopup(View view) {
        // Toggle, like the colour popup: tapping the title while editing closes the editor.
        if (renamePopup != null && renamePopup.isShowing()) {
            renamePopup.dismiss();
        } else {
            View contentView = LayoutInflater.from(this).inflate(LayoutRes.cls_pop_top_edit_scan, null);
            int width = WindowManager.LayoutParams.WRAP_CONTENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The same popup class is reused with a wrap-content size; the dismiss listener
            // restores the window alpha and the hidden title.
            renamePopup = new ColorFilterPopup(contentView, width, height);
            renamePopup.setBackgroundDrawable(new BitmapDrawable());
            renamePopup.setOutsideTouchable(true);
            renamePopup.setFocusable(true);
            renamePopup.setOnDismissListener(() -> resetWindowAlpha());

            renameEdit = contentView.findViewById(ViewIds2.et_rename);
            View renameBtn = contentView.findViewById(ViewIds2.tv_rename);

            renameBtn.setOnClickListener(this);
            contentView.findViewById(ViewIds2.iv_rename_del).setOnClickListener(this);
            // Matches any character that is not a CJK ideograph, a Latin letter, a digit, or one
            // of the listed brackets, colon, underscore or hyphen.
            final String regStr = "[^\\u4e00-\\u9fa5a-zA-Z\\d（）()【】《》：_-]";
            // Strips every disallowed character from the inserted text and trims the rest, so
            // pasting "报告 #1" inserts "报告1".
            InputFilter inputFilter = (charSequence, start, end, spanned, dstart, dend) -> {
                Pattern pattern = Pattern.compile(regStr);
                Matcher matcher = pattern.matcher(charSequence);
                if (!matcher.find()) {
                    return charSequence;
                } else {
                    return matcher.replaceAll("").trim();
                }
            };
            // The length filter allows 31 characters so that the watcher below sees the 31st,
            // shows the 30-character warning and cuts the text back to 30.
            renameEdit.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(31)});
            // The prefill goes through the filters, and it is set before the watcher is added, so
            // an over-long current title is not reported.
            renameEdit.setText(titleText.getText().toString().trim());
            renameEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 30) {
                        ToastUtil.toastCenterCloudScanMsgShort("标题最长为30字");
                        s.delete(30, s.length());
                    }
                }
            });
            int[] location = new int[2];
            view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            int x = location[0];
            int y = location[1];
            // Placed at the title's own window coordinates so the editor overlays the hidden
            // title.
            renamePopup.showAtLocation(view, Gravity.TOP | Gravity.START, x, y);
            titleText.setVisibility(View.INVISIBLE);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.alpha = 0.9f;
            getWindow().setAttributes(layoutParams);
            // After 200 ms the keyboard is opened and the cursor moved to the end of the prefilled
            // name.
            renameEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showKeyboard(renameEdit);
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
     * Undoes the 0.9 dim and the hidden title set by showRenamePopup; runs on every dismiss of the
     * rename popup.
     */
    public final void resetWindowAlpha() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 1f;
        getWindow().setAttributes(layoutParams);
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * 将裁剪线程的消息转发到主线程
     */
    public class MessageForwarder implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            Message forwardMsg = Message.obtain();
            forwardMsg.what = 256;
            forwardMsg.obj = message.what;
            uiHandler.sendMessage(forwardMsg);
            // Returning false also lets the crop handler's own handleMessage run.
            return false;
        }
    }


    /**
     * Static and holding the activity weakly, so queued messages do not keep a finished activity
     * alive; created on the main thread in setupViews, so it handles messages there.
     */
    public static final class UiHandler extends Handler {

        public final WeakReference<ScannerSortOperationActivity> activityRef;

        public UiHandler(ScannerSortOperationActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // SDK初始化结果
                case 256: {
                    // obj is the what of the forwarded crop-thread message; any value other than 0
                    // is treated as a failed init.
                    int initReulst = (int) msg.obj;
                    if (initReulst == 0) {
                        ScannerSortOperationActivity copyActivity = activityRef.get();
                        copyActivity.progressDialog.showProgressDialog(copyActivity.getString(StringResourceIds.cls_processing));

                        DetectBorderTask detectBorderTask = new DetectBorderTask(copyActivity);
                        // Detection works on dealDto's live list, the same list the adapter
                        // displays.
                        detectBorderTask.beans = copyActivity.dealDto.getList();
                        detectBorderTask.execute();
                    } else {
                        activityRef.get().progressDialog.hiddenProgressDialog();
                        ToastUtil.toastCenterCloudScanMsg("图片增强初始化失败");
                    }
                }
                break;
                // 单张图片处理完成
                case 272: {
                    BitmapBean bean = (BitmapBean) msg.obj;
                    if (bean == null) {
                        return;
                    }
                    // Looks the page up by equality in the adapter's current data; if the list was
                    // replaced meanwhile, index is -1 and nothing is redrawn.
                    int index = activityRef.get().adapter.getData().indexOf(bean);
                    if (index != -1) {
                        activityRef.get().adapter.notifyItemChanged(index);
                    }
                }
                break;
                default:
            }
        }
    }

    /**
     * First stage after SDK init: finds the document border of each page that is not enhanced yet
     * and stores it as the page's crop bounds.
     */
    public static class DetectBorderTask extends BackgroundTask {

        public List<BitmapBean> beans;

        public DetectBorderTask(ScannerSortOperationActivity activity) {
            super(activity);
        }

        @Override
        public void onPreExecute(Object o) {
        }

        @Override
        public Object doInBackground(Object o, Object[] voids) {
            // BackgroundTask hands the activity back as o, so each stage reads scannerSdk and
            // uiHandler through it.
            ScannerSortOperationActivity activity = (ScannerSortOperationActivity) o;
            // Each run creates its own SDK thread context and destroys it once the loop ends.
            int threadContext = activity.scannerSdk.initThreadContext();
            boolean needEnhance = false;

            for (BitmapBean bitmapBean : beans) {
                // Pages already enhanced keep their stored bounds and are not decoded again.
                if (bitmapBean.isEnhanceFinished()) {
                    continue;
                }
                Log.e(DetectBorderTask.class.getName(), "bean:" + bitmapBean.getLocalId() + "  ================ detect");
                int image = activity.scannerSdk.decodeImageS(bitmapBean.getOriginPath());
                int[] size = ScanImageHelper.getImageSize(bitmapBean.getOriginPath());
                float[] corners = null;
                // A 0 handle means the image could not be decoded; that page is skipped and keeps
                // its previous bounds.
                if (image == 0) {
                    continue;
                }
                int[] border = activity.scannerSdk.detectBorder(threadContext, image);
                // The corners are derived from the image size and the detected border; a null
                // result also leaves the old bounds in place.
                corners = ScanImageHelper.computeCorners(size, border);
                activity.scannerSdk.releaseImage(image);
                if (corners != null) {
                    bitmapBean.setViewCropBounds(ListUtils.toFloatList(corners));
                }
                needEnhance = true;
            }

            activity.scannerSdk.destroyContext(threadContext);
            return needEnhance;
        }

        @Override
        public void onPostExecute(Object o, Object result) {
            // Enhancement always follows detection on the same list.
            ScannerSortOperationActivity activity = (ScannerSortOperationActivity) o;
            EnhanceTask enhanceTask = new EnhanceTask(activity);
            enhanceTask.beans = beans;
            enhanceTask.execute();
        }
    }

    /**
     * Second stage: trims and enhances each unfinished page, saves both files, records the aspect
     * ratio, and reports each page to the UI.
     */
    public static class EnhanceTask extends BackgroundTask {

        public List<BitmapBean> beans;

        public EnhanceTask(ScannerSortOperationActivity activity) {
            super(activity);
        }

        @Override
        public void onPreExecute(Object o) {

        }

        @Override
        public Object doInBackground(Object o, Object[] voids) {
            ScannerSortOperationActivity activity = (ScannerSortOperationActivity) o;
            int threadContext = activity.scannerSdk.initThreadContext();
            for (BitmapBean bitmapBean : beans) {
                if (!bitmapBean.isEnhanceFinished()) {
                    int imagePointer = activity.scannerSdk.decodeImageS(bitmapBean.getOriginPath());
                    if (imagePointer == 0) {
                        continue;
                    }
                    int[] size = null;
                    // Cropped pages use their stored bounds; others use the full image size as the
                    // trim region.
                    if (bitmapBean.isCrop() && bitmapBean.getViewCropBounds() != null) {
                        size = ListUtils.toIntArray(bitmapBean.getViewCropBounds());
                    } else {
                        size = ScanImageHelper.getImageSize(bitmapBean.getOriginPath());
                    }
                    // The trimmed image is saved at quality 100 before enhancement, because
                    // applyColorFilter later re-filters from this trim file.
                    activity.scannerSdk.trimImage(threadContext, imagePointer, size, 0);
                    activity.scannerSdk.saveImage(imagePointer, bitmapBean.getTrimPath(), 100);
                    // Uses the same type value as the enhance row in the colour menu, and records
                    // it on the page.
                    activity.scannerSdk.enhanceImage(threadContext, imagePointer, 17);
                    activity.scannerSdk.saveImage(imagePointer, bitmapBean.getEnhancePath(), 80);
                    bitmapBean.setEnhance(17);
                    activity.scannerSdk.releaseImage(imagePointer);
                    // Setting the finished flag last means a page that fails to decode is retried
                    // by the next run.
                    bitmapBean.setUpdate_type(2);
                    bitmapBean.setPic_size(ScanImageHelper.getFileLength(bitmapBean.getEnhancePath()));
                    bitmapBean.setEnhanceFinished(true);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the enhanced file's dimensions, without decoding pixels; a 1200×1600
                // image gives a ratio of 0.75.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(bitmapBean.getEnhancePath(), options);
                float whRatio = options.outWidth / (float) options.outHeight;
                bitmapBean.setWidthHeightRatio(whRatio);
                // Sent for every page, finished or not, so each row is redrawn with its new ratio.
                Message message = activity.uiHandler.obtainMessage();
                message.what = 272;
                message.obj = bitmapBean;
                activity.uiHandler.sendMessage(message);
            }
            activity.scannerSdk.destroyContext(threadContext);
            return Boolean.TRUE;
        }

        @Override
        public void onPostExecute(Object o, Object result) {
            ScannerSortOperationActivity activity = (ScannerSortOperationActivity) o;
            // Closes the dialog opened for the 256 message and rebinds the whole list.
            activity.progressDialog.hiddenProgressDialog();
            activity.adapter.notifyDataSetChanged();
        }
    }

    public final void applyColorFilter(final int type) {
        // Stores the chosen type on the DTO for all pages before any page is processed.
        dealDto.setAllFilterColor(type);

        // Emits page indices 0 to size−1, so 3 pages give 0, 1 and 2; each is filtered on the IO
        // scheduler and its row is redrawn on the main thread.
        Observable.range(0, dealDto.getList().size())
                .map(index -> enhanceBitmap(type, index))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        progressDialog.showProgressDialog(getString(StringResourceIds.cls_processing));
                        enhancing = true;
                    }

                    @Override
                    public void onNext(Object object) {
                        int index = (int) object;
                        Log.v("enhanceBitmap onNext", String.valueOf(index));
                        // The "refresh" payload allows a partial rebind of just that row.
                        adapter.notifyItemChanged(index, "refresh");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // An error stops the remaining pages, but the dialog and the click lock
                        // are still released.
                        progressDialog.hiddenProgressDialog();
                        enhancing = false;
                    }

                    @Override
                    public void onComplete() {
                        Log.v("enhanceBitmap", "onComplete");
                        progressDialog.hiddenProgressDialog();
                        enhancing = false;
                    }
                });
    }

    /**
     * Runs on the IO scheduler; it reads the trimmed base file, so filters never stack, and
     * choosing grey after enhance starts from the same trim.
     */
    private Integer enhanceBitmap(final int type, Integer position) {
        Log.v("enhanceBitmap start", String.valueOf(position));
        BitmapBean bitmapBean = dealDto.getList().get(position);
        int threadContext = scannerSdk.initThreadContext();
        int image = scannerSdk.decodeImageS(bitmapBean.getTrimPath());
        // An undecodable page keeps its old enhanced file; the context is still destroyed and the
        // index is still emitted.
        if (image == 0) {
            scannerSdk.destroyContext(threadContext);
            return position;
        }
        scannerSdk.enhanceImage(threadContext, image, type);
        bitmapBean.setEnhance(type);
        // Saved at quality 80, overwriting the enhanced file that the row displays.
        scannerSdk.saveImage(image, bitmapBean.getEnhancePath(), 80);
        scannerSdk.releaseImage(image);
        scannerSdk.destroyContext(threadContext);
        return position;
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The capture screen returns the updated DTO, which replaces the current one in full.
        dealDto = (ScannerDealDTO) intent.getSerializableExtra("data");
        if (dealDto == null) {
            throw new RuntimeException("参数错误");
        }
        // Replaces the adapter's list with the one returned by the capture screen and refreshes
        // the whole list.
        adapter.mData = dealDto.getList();
        // Height and page count are recomputed because the returned list may have a different
        // size.
        adapter.notifyDataSetChanged();
        updateListHeight();
        updatePageCount();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current DTO, with its order and name, so that initData can restore it on
        // recreation.
        outState.putSerializable("data", dealDto);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // With pages present, back first asks whether to retake; an earlier dialog is dismissed so
        // only one is shown.
        if (dealDto.getList().size() > 0) {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            CheckBoxDialog dialog = new CheckBoxDialog(this);
            dialog.showCheckBox = false;
            dialog.title = "是否重新拍摄";
            dialog.confirmText = "确认";
            dialog.cancelText = "取消";
            dialog.listener = new CheckBoxDialog.ButtonListener() {
                @Override
                public void onConfirm(boolean isSelected) {
                    // Confirming drops all pages, resets the name to the one for the task type,
                    // and calls back again; the now-empty list skips the dialog and navigates. For
                    // example, 3 pages, confirm, then size 0 reaches the switch below.
                    dealDto.setList(new ArrayList<>());
                    dealDto.setTaskName(ListUtils.getTaskTypeName(dealDto.getTaskType()));
                    onBackPressed();
                }

                @Override
                public void onCancel(boolean isSelected) {

                }
            };
            confirmDialog = dialog;
            confirmDialog.show();
            return;
        }


        Intent intent = null;
        // Goes back to the capture screen for the deal type with the DTO and finishes this screen;
        // an unknown type does nothing.
        switch (dealDto.getDealType()) {
            case NEW_TASK:
                intent = new Intent(this, ScannerDocumentActivity.class);
                break;
            case ADD_PHOTO:
                intent = new Intent(this, ScannerReplaceActivity.class);
                break;
            default:
                return;
        }
        intent.putExtra("data", dealDto);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出循环looper
        if (cropHandler != null) {
            // Ends the crop HandlerThread created in setupViews.
            cropHandler.getLooper().quit();
        }
        // Open popups and dialogs are dismissed so their windows are not left attached to the
        // destroyed activity.
        if (colorFilterPopup != null) {
            colorFilterPopup.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key press through onBackPressed, so the retake confirmation always
        // applies, and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The colour popup is closed because its offset was computed from the old bar and
        // navigation bar heights.
        if (colorFilterPopup != null && colorFilterPopup.isShowing()) {
            colorFilterPopup.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.adjustWindowLayout();
        }
        if (adapter != null) {
            // Item width is the screen width less 30dp; on a 1080px screen at 3x density that is
            // 1080 − 90 = 990px, and every row is rebound to use it.
            adapter.itemWidth = ScreenUtils.getScreenWidth(adapter.context) - ScreenUtils.dpToPxInt(30f);
            adapter.notifyItemRangeChanged(0, adapter.mData.size());
        }
    }
}
