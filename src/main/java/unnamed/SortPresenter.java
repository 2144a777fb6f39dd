package unnamed;

import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;

/**
 * Presenter of the sort screen; it holds the requests the screen starts (task rename).
 */
public class SortPresenter extends BasePresenter2<ScannerSortOperationActivity> {
    public SortPresenter(ScannerSortOperationActivity view) {
        super(view);
    }
}
