/*
 * Pages horizontally through a task's bitmap beans so the user can mark pages to share. Intent
 * extras supply the "data" list, the "task" and a starting "index". setupViews creates the adapter
 * and views that initData's bindData then uses. A PagerSnapHelper keeps one page centred, and a
 * scroll listener moves currentIndex to the snapped page and refreshes the checkbox and the
 * selected count. Back returns the edited list to the caller as "data" with RESULT_OK. Sharing
 * zips the enhanced paths of the chosen pages and passes them to the host callback.
 */
package cn.evledex.cloudscanner.homepage.share;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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
import java.util.List;

import unnamed.EventManager;
import unnamed.FileListCallback;
import unnamed.LayoutRes;
import unnamed.PreviewAdapter;
import unnamed.ScanImageHelper;
import unnamed.StringResourceIds;
import unnamed.ViewIds2;

public class ShareSinglePreviewActivity extends BaseActivity2 implements View.OnClickListener, PreviewAdapter
        .OnToggleListener {
    public ArrayList<BitmapBean> bitmapBeans;
    public ScannerResultEntity task;
    /**
     * Position of the page on screen. It is read from the "index" extra (default 0) and updated on
     * scroll. updateSelectionState indexes bitmapBeans with it, so it has to stay within the list.
     */
    public int currentIndex;

    public RecyclerView recyclerView;
    public PagerSnapHelper snapHelper;
    public PreviewAdapter previewAdapter;
    public LinearLayout countLayout;
    public Button submitButton;

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_share_single_preview;
    }

    @Override
    public void setupViews() {
        findViewById(ViewIds2.tvTitle).setVisibility(View.GONE);
        findViewById(ViewIds2.ivBack).setOnClickListener(this);
        countLayout = (LinearLayout) findViewById(ViewIds2.count_text_layout);
        submitButton = (Button) findViewById(ViewIds2.submit_share);
        submitButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(ViewIds2.m_recycler_view);
        findViewById(ViewIds2.checkbox_all_layout).setOnClickListener(this);
        previewAdapter = new PreviewAdapter(LayoutRes.cls_item_single_preview, null, this);
        previewAdapter.listener = this;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(previewAdapter);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // On each scroll state change, the snapped view decides the current page. When no view is
        // snapped, the current state is kept.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                View centerView = snapHelper.findSnapView(layoutManager);
                if (centerView == null) return;
                int pos = layoutManager.getPosition(centerView);
                currentIndex = pos;
                updateSelectionState();
            }
        });
    }

    @Override
    public void initData() {
        bitmapBeans = (ArrayList<BitmapBean>) getIntent().getSerializableExtra("data");
        task = (ScannerResultEntity) getIntent().getSerializableExtra("task");
        currentIndex = getIntent().getIntExtra("index", 0);
        // A missing list or task throws a RuntimeException instead of opening an empty pager.
        if (bitmapBeans == null || task == null) {
            throw new RuntimeException("参数错误");
        }
        bindData();
    }

    public void bindData() {
        previewAdapter.setNewData(bitmapBeans);
        recyclerView.scrollToPosition(currentIndex);
        updateSelectionState();
    }

    public final void updateSelectionState() {
        // Counts the selected beans across all pages, while the checkbox shows only the current
        // page. For example, five beans with two selected and the current one unselected give an
        // unchecked box and a visible count of 2. A count of 0 hides the count layout.
        int count = 0;
        for (BitmapBean bean : bitmapBeans) {
            if (bean.isSelect()) {
                count++;
            }
        }
        ((CheckBox) findViewById(ViewIds2.checkbox_all)).setChecked(bitmapBeans.get(currentIndex).isSelect());
        ((TextView) findViewById(ViewIds2.count_text)).setText(String.valueOf(count));
        countLayout.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onToggle() {

    }

    @Override
    public void onBackPressed() {
        // Returns the same list, including the selection flags changed here, so the caller can
        // pick up the edits.
        Intent back = new Intent();
        back.putExtra("data", bitmapBeans);
        setResult(RESULT_OK, back);
        finish();
    }



    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == ViewIds2.ivBack) {
            onBackPressed();
        } else if (vid == ViewIds2.checkbox_all_layout) {
            // Tapping the checkbox area flips the selection of the current page only.
            bitmapBeans.get(currentIndex).setSelect(!bitmapBeans.get(currentIndex).isSelect());
            updateSelectionState();
        } else if (vid == ViewIds2.submit_share) {
            // When no host callback is registered, sharing does nothing.
            if (CloudScannerInit.moaResultCallBack != null) {
                ArrayList<String> filePaths = new ArrayList<>();
                for (BitmapBean bitmapBean : bitmapBeans) {
                    if (bitmapBean.isSelect()) {
                        // One selected page without an enhanced path stops the whole share with a
                        // downloading tip, even if other pages are ready.
                        if (TextUtils.isEmpty(bitmapBean.getEnhancePath())) {
                            ToastUtil.toastCloudScanMsg(getString(StringResourceIds.downloading_tip));
                            return;
                        } else {
                            filePaths.add(bitmapBean.getEnhancePath());
                        }
                    }
                }
                // With nothing selected, the current page is shared if its file is ready. For
                // example, no selections and a ready current page give one path.
                if (filePaths.size() == 0 && !TextUtils.isEmpty(bitmapBeans.get(currentIndex).getEnhancePath())) {
                    filePaths.add(bitmapBeans.get(currentIndex).getEnhancePath());
                }
                // If there is still nothing to send, the method returns silently.
                if (filePaths.size() == 0) return;
                // The files are zipped asynchronously under the task name. The absolute paths of
                // the resulting files go to the host, then the event manager is released and a
                // share event is reported.
                ScanImageHelper.zipFilesAsync(filePaths, task.getName(), new FileListCallback() {
                    @Override
                    public void onFilesSelected(List<File> files, boolean isZip) {
                        ArrayList<String> filePaths = new ArrayList<>();
                        for (File file : files) {
                            filePaths.add(file.getAbsolutePath());
                        }
                        CloudScannerInit.moaResultCallBack.onResult(filePaths);
                        EventManager.getInstance().release();
                        CommonUtil.reportAppData(EnumAppDataEvent.CMMO_CS_SDK_IM_SHARE);
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed, so the edited list is returned, and the key is
        // consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
