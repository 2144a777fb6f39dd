package unnamed;

import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.entity.ScannerListResultEntity;

import java.util.List;

/**
 * Task list of the MOA share menu as ShareMainPresenter sees it.
 */
public interface ShareListView {
    void onListLoaded(ScannerListResultEntity entity);

    void showList(List<ScannerResultEntity> entities);

    /**
     * The deleted-task lists are merged; ask for the changed tasks.
     */
    void loadList(boolean refresh);

    void onItemChanged(int index);

    void hideProgress();
}
