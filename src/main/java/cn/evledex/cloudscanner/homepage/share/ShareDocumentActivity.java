/*
 * Shows the pages of one scan result in a three-column grid and lets the user select pages. It
 * passes the enhanced image files of the selection through ScanImageHelper.zipFilesAsync and then
 * to the host's result callback. The result entity arrives in the launching intent; setupViews
 * loads its pages from the local database, sorted by index, and asks the presenter to check the
 * task when the result has a task id. The ShareView callbacks loadBitmaps(Long), onResultCode and
 * onBitmapUpdated reload pages, drop old ones, refresh cells or close the screen for a deleted
 * task. bitmapList is the shared state read by the adapter, the footer and the click handlers.
 */
package cn.evledex.cloudscanner.homepage.share;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity2;

import cn.evledex.cloudscanner.CloudScannerInit;
import cn.evledex.cloudscanner.entities.mine.EnumAppDataEvent;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.ScreenUtils;
import cn.evledex.cloudscanner.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import unnamed.BasePresenter2;
import unnamed.DialogBuilder;
import io.reactivex.disposables.Disposable;
import unnamed.EventManager;
import unnamed.FileListCallback;
import unnamed.IoScheduler;
import unnamed.LayoutRes;
import unnamed.MainThreadScheduler;
import io.reactivex.Observable;
import io.reactivex.Observer;
import unnamed.PhotoAdapter;
import unnamed.ScanImageHelper;
import unnamed.ScannerDbHelper;
import unnamed.ShareDocumentPresenter;
import unnamed.ShareView;
import unnamed.SpaceItemDecoration2;
import unnamed.StringResourceIds;
import unnamed.TipDialog2;
import unnamed.ViewIds2;

public class ShareDocumentActivity extends BaseActivity2 implements ShareView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final int DEFAULT_MODE = 0;
    /**
     * Pages of the result in display order. Each load and each returned selection replaces the
     * whole list rather than editing it.
     */
    public ArrayList<BitmapBean> bitmapList = new ArrayList<>();
    public CheckBox checkBoxAll;
    public TextView countText;
    public LinearLayout countTextLayout;
    public TipDialog2 deleteDialog;
    /**
     * Time of the last click that onClick accepted, in epoch milliseconds; it starts at 0, so the
     * first click always passes the 600 ms gap.
     */
    public long lastClickTime;
    public PhotoAdapter photoAdapter;
    public RecyclerView photoList;
    public ScannerResultEntity resultEntity;
    public Button submitButton;
    public TextView tvTitle;

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_share_document;
    }

    @Override
    public BasePresenter2 createPresenter() {
        return new ShareDocumentPresenter(this);
    }

    /**
     * Runs on the I/O thread from loadBitmaps(Long) and mutates the list it is given, which is a
     * copy of bitmapList. Each old page is removed from the list, and its database row and image
     * files are deleted. If nothing remains, the whole result is deleted from the database;
     * otherwise the remaining pages are renumbered and saved. For example, pages with indexes 0, 1
     * and 2, where 1 is old, come back as two pages with indexes 0 and 1.
     */
    public final ArrayList<BitmapBean> removeOldPictures(ArrayList<BitmapBean> bitmaps) {
        Iterator it = bitmaps.iterator();
        while (it.hasNext()) {
            BitmapBean bitmapObj = (BitmapBean) it.next();
            Log.e(getClass().getName(), "entity:" + bitmapObj.getPicId() + " ,old:" + bitmapObj.getIsOld());
            if (bitmapObj.getIsOld()) {
                it.remove();
                ScannerDbHelper.deleteBitmapByPicId(String.valueOf(bitmapObj.getPicId()));
                ScanImageHelper.deleteBitmapFilesOf(bitmapObj);
            }
        }
        if (bitmaps.isEmpty()) {
            ScannerDbHelper.deleteResult(resultEntity);
        } else {
            // Rewrites each index to its list position, so the saved order has no gaps left by
            // removed pages.
            for (int i = 0; i < bitmaps.size(); i++) {
                ((BitmapBean) bitmaps.get(i)).setIndex(i);
            }
            ScannerDbHelper.saveBitmaps(bitmaps);
        }
        return bitmaps;
    }

    /**
     * Shows a non-cancelable, confirm-only dialog. Confirming marks the result deleted, writes
     * that to the database and closes the screen. The dialog is built on the first call and reused
     * after that.
     */
    public final void showTaskDeletedDialog() {
        if (deleteDialog == null) {
            TipDialog2 dialog = new TipDialog2(this);
            dialog.confirmText = "\u786e\u8ba4";
            TextView confirmView = dialog.confirmView;
            if (confirmView != null) {
                confirmView.setText("\u786e\u8ba4");
            }
            DialogBuilder builder = dialog.setContent("\u5f53\u524d\u4efb\u52a1\u5df2\u88ab\u5220\u9664", "");
            // only the confirm button stays visible
            builder.confirmVisibility = 0;
            // 0 and 8 are the Android View.VISIBLE and View.GONE values.
            builder.cancelVisibility = 8;
            builder.onConfirmListener = new DialogBuilder.OnConfirmListener() {
                @Override
                public boolean onConfirm() {
                    resultEntity.setDeleted(true);
                    ScannerDbHelper.updateResult(resultEntity, true);
                    finish();
                    return true;
                }
            };
            deleteDialog = (TipDialog2) builder;
            deleteDialog.setCancelable(false);
        }
        deleteDialog.show();
    }

    /**
     * Derives the footer from the selection flags. With 5 pages and 3 selected, the select-all box
     * is unchecked, the count shows 3, submit is enabled and the count layout is visible. With
     * none selected, submit is disabled and the layout is gone. An empty non-null list counts as
     * all selected, while a null list leaves the box unchecked.
     */
    public final void updateSelectionState() {
        int selectCount = 0;
        if (bitmapList != null) {
            for (BitmapBean entity : bitmapList) {
                if (entity.isSelect()) {
                    selectCount++;
                }
            }
        }
        checkBoxAll.setChecked(bitmapList != null && selectCount == bitmapList.size());
        countText.setText(String.valueOf(selectCount));
        submitButton.setEnabled(selectCount != 0);
        countTextLayout.setVisibility(selectCount == 0 ? 8 : 0);
    }

    @Override
    public void initData() {
        // Later methods read resultEntity without a null check, so a missing "entity" extra is
        // turned into an immediate exception here.
        this.resultEntity = (ScannerResultEntity) getIntent().getSerializableExtra("entity");
        if (this.resultEntity == null) {
            throw new RuntimeException("参数错误");
        }
    }

    @Override
    public void preInit() {
        this.checkBoxAll = (CheckBox) findViewById(ViewIds2.checkbox_all);
        this.checkBoxAll.setOnCheckedChangeListener(this);
        findViewById(ViewIds2.ivBack).setOnClickListener(this);
        this.countTextLayout = (LinearLayout) findViewById(ViewIds2.count_text_layout);
        this.submitButton = (Button) findViewById(ViewIds2.submit_share);
        this.submitButton.setOnClickListener(this);
        this.tvTitle = (TextView) findViewById(ViewIds2.tvTitle);
        this.tvTitle.setVisibility(View.GONE);
        this.countText = (TextView) findViewById(ViewIds2.count_text);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Clicks less than 600 ms after the last accepted one are dropped without moving
        // lastClickTime. With the last accepted click at 1000, a click at 1500 is ignored and one
        // at 1650 is handled.
        long clickTime = System.currentTimeMillis() - this.lastClickTime;
        if (clickTime >= 600) {
            this.lastClickTime = System.currentTimeMillis();
            int i = v.getId();
            if (i == ViewIds2.ivBack) {
                onBackPressed();
            } else if (i == ViewIds2.checkbox_all_layout) {
                this.checkBoxAll.setChecked(!this.checkBoxAll.isChecked());
            } else if (i != ViewIds2.submit_share || CloudScannerInit.moaResultCallBack == null) {
            } else {
                ArrayList<String> pathList = new ArrayList();
                Iterator it = this.bitmapList.iterator();
                while (it.hasNext()) {
                    BitmapBean bitmapBean = (BitmapBean) it.next();
                    // Any page without an enhanced image, selected or not, stops the share with a
                    // downloading toast, so nothing is zipped until every page has one.
                    if (TextUtils.isEmpty(bitmapBean.getEnhancePath())) {
                        ToastUtil.toastCloudScanMsg(getString(StringResourceIds.downloading_tip));
                        return;
                    } else if (bitmapBean.isSelect()) {
                        pathList.add(bitmapBean.getEnhancePath());
                    }
                }
                // Only the selected pages' enhanced paths go in, in list order, together with the
                // result name; the callback receives the resulting files.
                ScanImageHelper.zipFilesAsync(pathList, this.resultEntity.getName(), new FileListCallback() {
                    @Override
                    public void onFilesSelected(List<File> files, boolean isZip) {
                        ArrayList<String> strArr = new ArrayList();
                        for (File file : files) {
                            strArr.add(file.getAbsolutePath());
                        }
                        CloudScannerInit.moaResultCallBack.onResult(strArr);
                        // After the files reach the callback, the SDK screens are closed and a
                        // share event is reported.
                        EventManager.getInstance().release();
                        CommonUtil.reportAppData(EnumAppDataEvent.CMMO_CS_SDK_IM_SHARE);
                    }
                });
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean b) {
        // updateSelectionState sets this box in code. Only a press by the user acts on the pages,
        // so that setChecked call cannot select or clear every page.
        if (checkBox.isPressed()) {
            if (b) {
                for (BitmapBean entity : this.bitmapList) {
                    entity.setSelect(true);
                }
            } else {
                for (BitmapBean entity2 : this.bitmapList) {
                    entity2.setSelect(false);
                }
            }
            this.photoAdapter.notifyItemRangeChanged(0, this.bitmapList.size());
            updateSelectionState();
        }
    }

    @Override
    public void onResultCode(String errorCode) {
        // The code is trimmed before the comparison, and the dialog is posted to the UI thread
        // because this callback is not assumed to run on it.
        if ("10020002".equals(errorCode.trim())) {
            runOnUiThread(new Runnable() {
                public void run() {
                    showTaskDeletedDialog();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; any other key returns false without reaching the base class
        // handler.
        if (event.getKeyCode() != 4) {
            return false;
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setupViews() {
        // Pages must be loaded before the footer state is computed from them.
        loadBitmaps();
        updateSelectionState();
    }

    /**
     * A result with a local id is read by that id, and the screen closes when it has no pages.
     * Otherwise the result is read by task id, and a null list is only left unsorted. In both
     * cases the grid is then set up, and a result with a task id is checked by the presenter.
     */
    public final void loadBitmaps() {
        if (this.resultEntity.getLocal_id() != null) {
            this.bitmapList = ScannerDbHelper.getSortedBitmapsByTaskId(this.resultEntity.getLocal_id());
            if (this.bitmapList == null || this.bitmapList.size() == 0) {
                finish();
                return;
            } else {
                Collections.sort(this.bitmapList, new Comparator<BitmapBean>() {
                    public int compare(BitmapBean o1, BitmapBean o2) {
                        return Integer.compare(o1.getIndex(), o2.getIndex());
                    }
                });
            }
        } else {
            this.bitmapList = ScannerDbHelper.getSortedBitmapsByTaskId(this.resultEntity.getTask_id());
            if (this.bitmapList != null) {
                Collections.sort(this.bitmapList, new Comparator<BitmapBean>() {
                    public int compare(BitmapBean o1, BitmapBean o2) {
                        return Integer.compare(o1.getIndex(), o2.getIndex());
                    }
                });
            }
        }
        initPhotoList();
        if (this.resultEntity.getTask_id() != null) {
            ((ShareDocumentPresenter) this.presenter).checkTask(this.resultEntity);
        }
    }

    @Override
    public void loadBitmaps(Long taskId) {
        // Reloads the pages of taskId and closes the screen if there are none.
        this.bitmapList = ScannerDbHelper.getSortedBitmapsByTaskId(String.valueOf(taskId));
        if (this.bitmapList == null || this.bitmapList.size() <= 0) {
            finish();
            return;
        }
        // After sorting by index, the list is copied before it goes to the I/O thread, so
        // removeOldPictures edits the copy while bitmapList stays as shown.
        Collections.sort(this.bitmapList, new Comparator<BitmapBean>() {
            public int compare(BitmapBean o1, BitmapBean o2) {
                return Integer.compare(o1.getIndex(), o2.getIndex());
            }
        });
        // old pictures are removed off the main thread, the result is shown on it
        Observable.just(new ArrayList<>(this.bitmapList)).map(bitmaps -> removeOldPictures(bitmaps))
                .subscribeOn(IoScheduler.io()).observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Observer<ArrayList<BitmapBean>>() {
                    @Override
                    public void onNext(ArrayList<BitmapBean> data) {
                        // A non-empty result replaces bitmapList and is set on the adapter again.
                        // An empty one means every page was old and the result was deleted, so the
                        // screen closes.
                        if (!data.isEmpty()) {
                            bitmapList = data;
                            photoAdapter.setNewData(data);
                            photoList.setAdapter(photoAdapter);
                            return;
                        }
                        finish();
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Errors from the pipeline are dropped, so a failed cleanup leaves the sorted
                    // list on screen.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; a returned "data" extra replaces the whole page list, and
        // the footer is recomputed.
        if (data != null && data.getSerializableExtra("data") != null) {
            this.bitmapList = (ArrayList) data.getSerializableExtra("data");
            this.photoAdapter.setNewData(this.bitmapList);
            this.photoAdapter.notifyItemRangeChanged(0, this.bitmapList.size());
            updateSelectionState();
        }
    }

    /**
     * Builds the grid only once, while photoAdapter is null. It uses three columns, adds a 15 dp
     * gap decoration only if none exists, and sets half the gap as left and right margins. If the
     * 15 dp come to 45 px, each margin is 22 px after integer division.
     */
    public void initPhotoList() {
        if (this.photoAdapter == null) {
            this.photoList = (RecyclerView) findViewById(ViewIds2.rv_photos);
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            this.photoList.setLayoutManager(manager);
            int spaceDp15 = ScreenUtils.dpToPxInt(15.0f);
            if (this.photoList.getItemDecorationCount() == 0) {
                this.photoList.addItemDecoration(new SpaceItemDecoration2(spaceDp15));
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.photoList.getLayoutParams();
            layoutParams.leftMargin = spaceDp15 / 2;
            layoutParams.rightMargin = spaceDp15 / 2;
            this.photoList.setLayoutParams(layoutParams);
            this.photoAdapter = new PhotoAdapter(this, this.bitmapList, new PhotoAdapter.OnPhotoEventListener() {
            });
            // Every item takes one span, so each page fills exactly one of the three columns.
            this.photoAdapter.setSpanSizeLookup((gridLayoutManager, position) -> 1);
            this.photoList.setAdapter(this.photoAdapter);
            if (!TextUtils.isEmpty(this.resultEntity.getName())) {
                this.tvTitle.setText(this.resultEntity.getName());
            }
        }
    }

    @Override
    public void onBitmapUpdated(BitmapBean bitmapEntity) {
        // Every entry with the same picId is refreshed at the position indexOf returns for it; a
        // null update is ignored.
        if (bitmapEntity != null) {
            for (BitmapBean entity : this.bitmapList) {
                if (entity.getPicId() == bitmapEntity.getPicId()) {
                    this.photoAdapter.notifyItemChanged(this.bitmapList.indexOf(entity));
                }
            }
        }
    }
}
