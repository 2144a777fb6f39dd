/*
 * Supplies the share menu's task list from two sources. loadLocalList searches the database by
 * name and shows the matches newest first. syncDeletedList and requestList both post a list
 * request, and ScannerMainPresenter.mergeRecords merges the result into the database.
 * syncDeletedList then asks the view to load the list. requestList parses the returned page,
 * records it in pageControl and hands it to the view. An error in either only hides the progress.
 */
package unnamed;

import cn.evledex.cloudscanner.entities.HttpResultEntity;
import cn.evledex.cloudscanner.entities.PageControl;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.entity.ScannerListResultEntity;
import cn.evledex.cloudscanner.homepage.request.ScannerListRequest;

import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Task list of the MOA share menu: the local tasks (newest first) and the server lists merged into
 * the database like on the home list; paging state of the last page read.
 */
public class ShareMainPresenter extends BasePresenter2<ShareListView> {
    /**
     * Holds the page number of the last page read and whether another page follows; only
     * requestList sets it.
     */
    public PageControl pageControl = new PageControl();

    public ShareMainPresenter(ShareListView view) {
        super(view);
    }

    public void loadLocalList(String name) {
        if (view == null) {
            return;
        }
        List<ScannerResultEntity> list = ScannerDbHelper.searchResultsByName(name);
        Collections.sort(list, (o1, o2) -> {
            if (o1.getDate() == null || o2.getDate() == null) {
                // Tasks without a date sort after dated ones, and two undated tasks compare equal.
                return o1.getDate() == null ? (o2.getDate() == null ? 0 : 1) : -1;
            }
            // The reversed comparison puts the later date first.
            return o2.getDate().compareTo(o1.getDate());
        });
        view.showList(list);
    }

    public void syncDeletedList(ScannerListRequest request, boolean refresh) {
        WordOcrHelper.postScannerList(request, httpResult -> ScannerMainPresenter.mergeRecords((HttpResultEntity) httpResult), new EmptySubscriber<Object>() {
            @Override
            public void onStart(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onSuccess(Object result) {
                if (view != null) {
                    // refresh is passed through unchanged to the view's loadList.
                    view.loadList(refresh);
                }
            }

            @Override
            public void onError(String msg) {
                if (view != null) {
                    view.hideProgress();
                }
            }
        });
    }

    public void requestList(ScannerListRequest request) {
        WordOcrHelper.postScannerList(request, httpResult -> ScannerMainPresenter.mergeRecords((HttpResultEntity) httpResult), new EmptySubscriber<Object>() {
            @Override
            public void onStart(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onSuccess(Object result) {
                if (view == null) {
                    return;
                }
                view.hideProgress();
                ScannerListResultEntity page = ScannerMainPresenter.parsePage(result);
                pageControl.page = page.getCurrent();
                // Example: page 2 of 3 gives hasNext true, and page 3 of 3 gives false.
                pageControl.hasNext = page.getCurrent() < page.getPages();
                view.onListLoaded(page);
            }

            @Override
            public void onError(String msg) {
                if (view != null) {
                    view.hideProgress();
                }
            }
        });
    }
}
