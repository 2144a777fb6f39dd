/*
 * Shows one card-type scan task (an identity, bank or household layout, chosen by the entity type)
 * and lets the user share its image through the host's result callback. preInit reads the
 * serialized "entity" extra and loads the task's bitmap records from the local database. It then
 * inflates at most one layout stub and fills the step image views; when the task has a server task
 * id, it also asks ShareDocumentPresenter to check the task. The presenter answers through the
 * ShareView methods: onResultCode can raise a deletion dialog, loadBitmaps prunes old bitmap
 * records off the main thread, and onBitmapUpdated redraws one image or hides the progress dialog.
 * Sharing zips the entity's image URL asynchronously and passes the resulting paths to
 * CloudScannerInit.moaResultCallBack.
 */
package cn.evledex.cloudscanner.homepage.share;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity2;

import cn.evledex.cloudscanner.CloudScannerInit;
import cn.evledex.cloudscanner.entities.mine.EnumAppDataEvent;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.BasePresenter2;
import io.reactivex.disposables.Disposable;
import unnamed.DialogBuilder;
import unnamed.DrawableResourceIds;
import unnamed.EventManager;
import unnamed.FileListCallback;
import unnamed.IoScheduler;
import unnamed.LayoutRes;
import unnamed.MainThreadScheduler;
import io.reactivex.Observable;
import io.reactivex.Observer;
import unnamed.ScanImageHelper;
import unnamed.ScannerDbHelper;
import unnamed.ShareDocumentPresenter;
import unnamed.ShareView;
import unnamed.StringResourceIds;
import unnamed.TipDialog2;
import unnamed.ViewIds2;

public class ShareIdentityActivity extends BaseActivity2 implements ShareView, View.OnClickListener {

    public TextView titleView;
    /**
     * Only one of these stubs is inflated in preInit, and none for an unlisted type. The image
     * view ids looked up later come from whichever layout was inflated.
     */
    public ViewStub identityStub, bankStub, householdStub;
    /**
     * Replaced as a whole by preInit and loadBitmaps. It can become null when the database helper
     * returns null, so readers check for null before use.
     */
    public ArrayList<BitmapBean> bitmapBeans = new ArrayList<>();
    public ScannerResultEntity entity;
    /**
     * Built on the first showDeletedDialog call and reused on later calls.
     */
    public TipDialog2 dialog;
    /**
     * Time of the last accepted click, which onClick uses to drop taps that follow within 600 ms.
     */
    public long lastClickTime;

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_share_identity;
    }


    @Override
    public BasePresenter2 createPresenter() {
        return new ShareDocumentPresenter(this);
    }

    /**
     * Edits the given list in place and returns that same list. Beans flagged old are removed, and
     * their database rows (by pic id) and image files are deleted. The survivors are renumbered
     * from 0 and saved. For example, indices 0,1,2 with the middle one old become 0,1. If no bean
     * survives, the whole result entity is deleted from the database. This runs on the IO
     * scheduler from loadBitmaps.
     */
    public final ArrayList cleanAndSaveBitmaps(ArrayList<BitmapBean> result) {
        int i = 0;
        // The explicit iterator lets beans be removed while the list is walked; removing through
        // the list inside a for-each loop would throw ConcurrentModificationException.
        Iterator<BitmapBean> iterator = result.iterator();
        while (iterator.hasNext()) {
            BitmapBean b = iterator.next();
            if (b.getIsOld()) {
                iterator.remove();
                ScannerDbHelper.deleteBitmapByPicId(b.getPicId() + "");
                ScanImageHelper.deleteBitmapFilesOf(b);
            }
        }
        if (!result.isEmpty()) {
            //更新index顺序
            for (BitmapBean b : result) {
                b.setIndex(i);
                i++;
            }
            ScannerDbHelper.saveBitmaps(result);
        } else {
            // A task with no bitmaps left has nothing to show, so its own record is removed as
            // well.
            ScannerDbHelper.deleteResult(entity);
        }
        return result;
    }

    /**
     * Builds a confirm-only tip saying the current task was deleted. Confirming marks the entity
     * deleted, writes it back with updateResult and closes the screen.
     */
    public final void showDeletedDialog() {
        if (dialog == null) {
            TipDialog2 tipDialog = new TipDialog2(this);
            tipDialog.confirmVisibility = View.VISIBLE;
            tipDialog.cancelVisibility = View.GONE;
            tipDialog.confirmText = "确认";
            TextView confirmView = tipDialog.confirmView;
            if (confirmView != null) {
                confirmView.setText("确认");
            }
            // setContent returns the DialogBuilder that receives the confirm listener, and that
            // same object is cast back and stored as the dialog.
            DialogBuilder dialog2 = tipDialog.setContent("当前任务已被删除", "");
            dialog2.onConfirmListener = new DialogBuilder.OnConfirmListener() {
                @Override
                public boolean onConfirm() {
                    entity.setDeleted(true);
                    ScannerDbHelper.updateResult(entity, true);
                    finish();
                    return true;
                }
            };
            dialog = (TipDialog2) dialog2;
            // The dialog cannot be dismissed with back, so the user has to confirm before leaving.
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    @Override
    public void onResultCode(String code) {
        // The code is trimmed before it is compared. Any other code is ignored.
        if ("10020002".equals(code.trim())) {
            // Dialog work has to run on the UI thread, so it is posted with runOnUiThread in case
            // this callback arrives on another thread.
            runOnUiThread(() -> showDeletedDialog());
        }
    }

    @Override
    public void setupViews() {

    }

    public void cropPhoto(View v) {

    }

    @Override
    public void preInit() {
        findViewById(ViewIds2.ivBack).setOnClickListener(this);
        titleView = (TextView) findViewById(ViewIds2.tvTitle);
        titleView.setVisibility(View.GONE);
        identityStub = (ViewStub) findViewById(ViewIds2.vs_identity);
        bankStub = (ViewStub) findViewById(ViewIds2.vs_bank);
        householdStub = (ViewStub) findViewById(ViewIds2.vs_household);
        findViewById(ViewIds2.submit_share).setOnClickListener(this);
        // The entity travels as a Serializable extra under "entity", the key ShareMainActivity
        // uses when it starts this screen.
        Bundle tmpData = getIntent().getExtras();
        if (tmpData != null) {
            entity = (ScannerResultEntity) tmpData.getSerializable("entity");
        }
        if (entity == null) {
            // Returns right after finish, because every later step dereferences entity.
            finish();
            return;
        }
        // The local id is the preferred lookup key. Tasks without one fall back to the server task
        // id, and that list is then sorted by index in ascending order.
        if (entity.getLocal_id() != null) {
            bitmapBeans = ScannerDbHelper.getSortedBitmapsByTaskId(entity.getLocal_id());
        } else {
            bitmapBeans = ScannerDbHelper.getSortedBitmapsByTaskId(entity.getTask_id());
            if (bitmapBeans != null)
                Collections.sort(bitmapBeans, (o1, o2) -> Integer.compare(o1.getIndex(), o2.getIndex()));
        }
        if (entity.getTask_id() != null) {
            ((ShareDocumentPresenter) presenter).checkTask(entity);
        }
        // Types 2 and 3 share the identity layout, 5 uses the bank layout and 4 the household
        // layout.
        switch (entity.getType()) {
            case 2:
            case 3:
                identityStub.inflate();
                break;
            case 5:
                bankStub.inflate();
                break;
            case 4:
                householdStub.inflate();
                break;
        }
        // The first bean goes to iv_step_one and every later bean to iv_step_next. With three
        // beans, the third one's image ends up in iv_step_next.
        if (bitmapBeans != null && bitmapBeans.size() > 0) {
            for (int i = 0; i < bitmapBeans.size(); i++) {
                BitmapBean temp = bitmapBeans.get(i);
                int viewIdnext;
                if (i == 0) {
                    viewIdnext = ViewIds2.iv_step_one;
                } else {
                    viewIdnext = ViewIds2.iv_step_next;
                }
                // A bean without an enhanced path shows the default placeholder. Otherwise the
                // file is decoded synchronously on the main thread.
                if (temp.getEnhancePath() == null) {
                    ((ImageView) findViewById(viewIdnext)).setImageResource(DrawableResourceIds.cls_ic_scan_list_default);
                } else {
                    ((ImageView) findViewById(viewIdnext)).setImageBitmap(BitmapFactory.decodeFile(temp.getEnhancePath
                            ()));
                }
            }
        }
        titleView.setText(entity.getName());
    }

    @Override
    public void loadBitmaps(Long task_id) {
        // Reloads the beans using the numeric task id as a string key. Cleanup runs on the IO
        // scheduler, and the result is delivered on the main thread.
        bitmapBeans = ScannerDbHelper.getSortedBitmapsByTaskId(String.valueOf(task_id));
        if (bitmapBeans != null && bitmapBeans.size() > 0) {
            Observable.just(bitmapBeans).map(result -> {
                return cleanAndSaveBitmaps((ArrayList<BitmapBean>) result);
            }).subscribeOn(IoScheduler.get()).observeOn(MainThreadScheduler.get()).subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object value) {
                    // The screen stays open when the entity still has an image URL, because
                    // sharing needs only that URL and not the bitmaps.
                    if (((ArrayList<BitmapBean>) value).isEmpty() && TextUtils.isEmpty(entity.getImageUrl())) {
                        finish();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        } else if (TextUtils.isEmpty(entity.getImageUrl())) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Debounce. With accepted clicks at 1000 ms, a tap at 1400 ms is dropped and a tap at 1700
        // ms goes through.
        if (System.currentTimeMillis() - lastClickTime < 600) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int vid = v.getId();
        if (vid == ViewIds2.ivBack) {
            onBackPressed();
        } else if (vid == ViewIds2.submit_share) {
            // Until an image URL exists, a downloading tip is shown instead of sharing.
            if (TextUtils.isEmpty(entity.getImageUrl())) {
                ToastUtil.toastCloudScanMsg(getString(StringResourceIds.downloading_tip));
                return;
            }
            // When no host callback is registered, the share button does nothing.
            if (CloudScannerInit.moaResultCallBack != null) {
                ArrayList<String> filePaths = new ArrayList<>();
                filePaths.add(entity.getImageUrl());
                // Only the single image URL is handed to the zip helper. The absolute paths of the
                // files it reports are passed to the host, whether or not they were zipped.
                ScanImageHelper.zipFilesAsync(filePaths, entity.getName(), new FileListCallback() {
                    @Override
                    public void onFilesSelected(List<File> files, boolean isZip) {
                        ArrayList<String> filePaths = new ArrayList<>();

                        for (File file : files) {
                            filePaths.add(file.getAbsolutePath());
                        }
                        CloudScannerInit.moaResultCallBack.onResult(filePaths);
                        // After the paths are delivered, the event manager is released and a share
                        // event is reported.
                        EventManager.getInstance().release();
                        CommonUtil.reportAppData(EnumAppDataEvent.CMMO_CS_SDK_IM_SHARE);
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackPressed and consumed. Other keys return false without
        // reaching the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onBitmapUpdated(BitmapBean temp) {
        int index = temp.getIndex();
        // An index of Integer.MAX_VALUE is handled as a signal to hide the progress dialog, not as
        // an image position.
        if (index == Integer.MAX_VALUE) {
            progressDialog.hiddenProgressDialog();
        } else {
            int viewId;
            // Index 0 maps to iv_step_one and any other index to iv_step_next, the same mapping
            // preInit uses.
            if (index == 0) {
                viewId = ViewIds2.iv_step_one;
            } else {
                viewId = ViewIds2.iv_step_next;
            }
            if (temp.getEnhancePath() == null) {
                ((ImageView) findViewById(viewId)).setImageResource(DrawableResourceIds.cls_ic_scan_list_default);
            } else {
                ((ImageView) findViewById(viewId)).setImageBitmap(BitmapFactory.decodeFile(temp.getEnhancePath()));
            }
        }
    }
}
