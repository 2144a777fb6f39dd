/*
 * Lists the user's scan tasks and opens the matching share screen for a tapped task. preInit wires
 * a RecyclerView with ScannerListAdapter, an ItemClickHelper for taps, load-more and
 * pull-to-refresh. onResume and pull-to-refresh both ask ShareMainPresenter to sync two
 * deleted-list queries, with delete flags "1" and "2". ShareMainPresenter calls back through the
 * ShareListView methods. loadList builds the server request, which becomes incremental once a
 * saved update time exists. onListLoaded saves that time and reloads the local list, and showList
 * fills the adapter. The saved time lives in SPUtils under a key per login user.
 */
package cn.evledex.cloudscanner.homepage.share;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.base.BaseActivity2;
import app.base.ItemClickHelper;

import cn.evledex.cloudscanner.entities.PageControl;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.entity.Records;
import cn.evledex.cloudscanner.homepage.entity.ScannerListResultEntity;
import cn.evledex.cloudscanner.homepage.request.ScannerListRequest;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.SPUtils;

import java.util.List;

import unnamed.BasePresenter2;
import unnamed.LayoutRes;
import unnamed.ScannerListAdapter;
import unnamed.ScannerUploader;
import unnamed.ShareListView;
import unnamed.ShareMainPresenter;
import unnamed.ViewIds2;

public class ShareMainActivity extends BaseActivity2 implements ShareListView, View.OnClickListener {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public ScannerListAdapter adapter;
    public ItemClickHelper itemTouchListener;
    /**
     * Stays false until the first loadList. Only later calls may add the begin-update-time filter.
     */
    public boolean loaded;

    @Override
    public BasePresenter2 createPresenter() {
        return new ShareMainPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_share_main;
    }


    @Override
    public void setupViews() {

    }

    @Override
    public void preInit() {
        recyclerView = (RecyclerView) findViewById(ViewIds2.rv_scanner_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScannerListAdapter(this, LayoutRes.cls_item_scanner_main_list, 0);
        itemTouchListener = new ItemClickHelper(this, recyclerView);
        itemTouchListener.itemClickEnabled = true;
        // Types 2 to 5 open ShareIdentityActivity, and 1 and 6 open ShareDocumentActivity. Both
        // receive the task under "entity". A null item or any other type does nothing.
        itemTouchListener.itemClickListener = new ItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ScannerResultEntity task = adapter.getItem(position);
                if (task == null) return;
                int type = task.getType();
                Bundle data = new Bundle();
                data.putSerializable("entity", task);
                switch (type) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        CommonUtil.actionToActivity(ShareMainActivity.this, ShareIdentityActivity.class, data);
                        break;
                    case 1:
                    case 6:
                        CommonUtil.actionToActivity(ShareMainActivity.this, ShareDocumentActivity.class, data);
                        break;
                }
            }

            @Override
            public void onItemMove(int fromPosition, int toPosition) {

            }
        };
        itemTouchListener.longPressEnabled = false;
        itemTouchListener.clickMode = 1;
        recyclerView.addOnItemTouchListener(itemTouchListener);
        // Load-more only checks whether paging has ended; it issues no request of its own.
        adapter.setOnLoadMoreListener(() -> checkLoadMoreEnd(), recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds2.refresh_layout);
        refreshLayout.setOnRefreshListener(() -> requestRefresh());
        findViewById(ViewIds2.ivBack).setOnClickListener(this);
    }

    /**
     * Fetches both deleted categories (page 1, size 1000) with the refresh flag true, unlike
     * onResume's false, then starts ScannerUploader. The spinner is cleared later in hideProgress.
     */
    private void requestRefresh() {
        ScannerListRequest request = new ScannerListRequest();
        request.setPageNum("1");
        request.setPageSize("1000");//刷新也只展示1000条
        ScannerListRequest.Param param = new ScannerListRequest.Param();
        param.setDelFlag("1");
        request.setParam(param);
        ((ShareMainPresenter) presenter).syncDeletedList(request, true);
        ScannerListRequest fullyDeleteRequest = new ScannerListRequest();
        fullyDeleteRequest.setPageNum("1");
        fullyDeleteRequest.setPageSize("1000");//刷新也只展示1000条
        ScannerListRequest.Param fullyDeleteParam = new ScannerListRequest.Param();
        fullyDeleteParam.setDelFlag("2");
        fullyDeleteRequest.setParam(fullyDeleteParam);
        ((ShareMainPresenter) presenter).syncDeletedList(fullyDeleteRequest, true);
        ScannerUploader.getInstance().startUpload();

    }


    @Override
    public void onListLoaded(ScannerListResultEntity entity) {
        // The update time is saved only when every adapter item has a non-empty image URL and a
        // non-zero thumb size. If one item has size 0, nothing is saved and the next loadList
        // stays a full request. The local list is reloaded in every case.
        if (entity != null && !entity.getRecords().isEmpty()) {
            //加载完一遍才更新
            boolean flag = true;
            List<ScannerResultEntity> list = adapter.getData();
            for (ScannerResultEntity scanEntity : list) {
                String url = scanEntity.getImageUrl();
                long size = scanEntity.getThump_size();
                if (TextUtils.isEmpty(url) || size == 0) {
                    flag = false;
                    break;
                }
            }
            // The key here must match the one loadList reads. The time comes from the first record
            // returned.
            if (flag) SPUtils.put("CloudScan_UpdateTime_" + CommonUtil.getLoginUserId(),
                    ((Records) entity.getRecords().get(0)).getUpdateTime());
        }
        ((ShareMainPresenter) presenter).loadLocalList("");
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // Besides the base progress, this also stops the pull-to-refresh spinner. The layout is
        // checked for null before use.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showList(List<ScannerResultEntity> entities) {
        adapter.setNewData(entities);
        adapter.loadMoreComplete();
        // An empty list shows the no-data layout and hides the RecyclerView.
        findViewById(ViewIds2.no_data_layout).setVisibility(entities.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(entities.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public final void checkLoadMoreEnd() {
        PageControl pageControl = ((ShareMainPresenter) presenter).pageControl;
        // Loading more continues only when the current page is non-zero and hasNext is set. Page 0
        // always ends it.
        boolean loadMoreEnable = pageControl.page != 0 && pageControl.hasNext;
        if (!loadMoreEnable) {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void loadList(boolean refresh) {
        ScannerListRequest request = new ScannerListRequest();
        // The request is always for page 1 with size 1000.
        request.setPageNum("1");
        request.setPageSize("1000");
        ScannerListRequest.Param param = new ScannerListRequest.Param();
        String updateTime = (String) SPUtils.get("CloudScan_UpdateTime_" + CommonUtil.getLoginUserId(), "");
        // The begin-update-time filter is added only when a time is saved, this is not a refresh,
        // and an earlier loadList has run. Because loaded is set before the request, every call
        // from the second one on can be incremental.
        if (!TextUtils.isEmpty(updateTime) && !refresh && loaded) {
            param.setBeginUpdateTime(updateTime);
        }
        request.setParam(param);
        loaded = true;
        ((ShareMainPresenter) presenter).requestList(request);
    }


    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == ViewIds2.ivBack) {
            finish();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Local data is shown right away, then both deleted categories are synced without the
        // refresh flag.
        super.onResume();
        ((ShareMainPresenter) presenter).loadLocalList("");
        ScannerListRequest request = new ScannerListRequest();
        request.setPageNum("1");
        request.setPageSize("1000");//刷新也只展示1000条
        ScannerListRequest.Param param = new ScannerListRequest.Param();
        param.setDelFlag("1");
        request.setParam(param);
        ((ShareMainPresenter) presenter).syncDeletedList(request, false);
        ScannerListRequest fullyDeleteRequest = new ScannerListRequest();
        fullyDeleteRequest.setPageNum("1");
        fullyDeleteRequest.setPageSize("1000");//刷新也只展示1000条
        ScannerListRequest.Param fullyDeleteParam = new ScannerListRequest.Param();
        fullyDeleteParam.setDelFlag("2");
        fullyDeleteRequest.setParam(fullyDeleteParam);
        ((ShareMainPresenter) presenter).syncDeletedList(fullyDeleteRequest, false);
    }

    @Override
    public void onItemChanged(int index) {
        try {
            Log.e(getClass().getName(), "adapter count:" + adapter.getItemCount());
            // An index at or past the adapter's item count is ignored. Any exception is caught and
            // printed.
            if (index >= adapter.getItemCount()) return;
            adapter.notifyItemChanged(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
