package unnamed;

import android.text.TextUtils;

import cn.evledex.cloudscanner.entities.HttpResultEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;
import cn.evledex.cloudscanner.homepage.entity.Records;
import cn.evledex.cloudscanner.homepage.entity.ScannerListResultEntity;
import cn.evledex.cloudscanner.homepage.request.ScannerListRequest;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.ToastUtil;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

/**
 * Home list: shows the local tasks (filtered by name, newest first) and merges the server's task
 * list into the local database.
 */
public class ScannerMainPresenter extends BasePresenter2<CloudScannerMainActivity> {
    public static final Gson gson = new Gson();

    public ScannerMainPresenter(CloudScannerMainActivity view) {
        super(view);
    }

    public void filterByKeyword(String keyword) {
        if (view == null) {
            return;
        }
        List<ScannerResultEntity> list = ScannerDbHelper.searchResultsByName(keyword);
        Collections.sort(list, (o1, o2) -> {
            if (o1.getDate() == null || o2.getDate() == null) {
                return o1.getDate() == null ? (o2.getDate() == null ? 0 : 1) : -1;
            }
            return o2.getDate().compareTo(o1.getDate());
        });
        view.showResults(list);
    }

    /**
     * Fetches one server list (by delete flag) on the IO thread, merges it into the database, then
     * shows the local list again with the current search text.
     */
    public void fetchScannerList(ScannerListRequest request, boolean refresh) {
        WordOcrHelper.postScannerList(request, httpResult -> mergeRecords((HttpResultEntity) httpResult), new EmptySubscriber<Object>() {
            @Override
            public void onStart(io.reactivex.disposables.Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onSuccess(Object result) {
                if (view != null) {
                    view.hideProgress();
                    filterByKeyword(view.searchEdit.getText().toString());
                }
            }

            @Override
            public void onError(String msg) {
                if (view != null) {
                    view.hideProgress();
                    if (refresh) {
                        ToastUtil.toastCloudScanMsg(msg);
                    }
                }
            }
        });
    }

    /**
     * A task without local pages: its page list is fetched again from the server.
     */
    public void refreshEntity(ScannerResultEntity entity) {
        if (TextUtils.isEmpty(entity.getTask_id())) {
            return;
        }
        ToastUtil.toastCloudScanMsg(view.getString(StringResourceIds.syncing_tip));
        WordOcrHelper.fetchTaskFiles(Long.parseLong(entity.getTask_id()),
                httpResult -> new ScanPreviewPresenter(null).syncTaskFiles(entity, (HttpResultEntity) httpResult),
                new EmptySubscriber<Object>());
    }

    /**
     * Server records become local tasks: a record deleted on the server (delete flag 2) removes
     * its local task unless that has local changes; a known task takes the server's name, type,
     * page count, order and time unless it has local changes; an unknown one is added as a
     * server-only (not editable) task.
     */
    public static HttpResultEntity mergeRecords(HttpResultEntity httpResult) {
        ScannerListResultEntity page = parsePage(httpResult.getResult());
        for (Records record : page.getRecords()) {
            if (record.getId() == null) {
                continue;
            }
            String taskId = String.valueOf(record.getId());
            ScannerResultEntity local = ScannerDbHelper.getResultByTaskId(taskId);
            if (local == null && !TextUtils.isEmpty(record.getFrontTaskId())) {
                local = ScannerDbHelper.getResultByLocalId(record.getFrontTaskId());
            }
            if (record.getDelFlag() == 2) {
                if (local != null && !local.getUpdate()) {
                    ScannerDbHelper.deleteResults(Collections.singletonList(local));
                }
                continue;
            }
            if (local == null) {
                local = new ScannerResultEntity();
                local.setUser(CommonUtil.getLoginUserId());
                local.setTask_id(taskId);
                local.setEditAble(false);
                local.setDeleted(false);
                local.setUpdate(false);
                copyRecord(record, local);
                ScannerDbHelper.daoSession.scannerResultEntityDao.insertOrReplace(local);
            } else if (!local.getUpdate() && !local.getDeleted()) {
                local.setTask_id(taskId);
                copyRecord(record, local);
                ScannerDbHelper.updateResult(local, false);
            }
        }
        return httpResult;
    }

    /**
     * The list page in the server's result (parsed JSON), as a ScannerListResultEntity.
     */
    public static ScannerListResultEntity parsePage(Object raw) {
        ScannerListResultEntity page = raw == null ? null : gson.fromJson(gson.toJson(raw), ScannerListResultEntity.class);
        return page == null ? new ScannerListResultEntity() : page;
    }

    private static void copyRecord(Records record, ScannerResultEntity local) {
        local.setName(record.getName());
        local.setType(record.getType());
        local.setNum(record.getScanNum());
        local.setSortNum(record.getScanSort());
        local.setDate(TextUtils.isEmpty(record.getUpdateTime()) ? record.getCreateTime() : record.getUpdateTime());
    }
}
