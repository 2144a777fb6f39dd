package unnamed;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;

/**
 * Share screens of the MOA menu (document and identity tasks) as ShareDocumentPresenter sees them.
 */
public interface ShareView {
    /**
     * A server error code or message, e.g. "10020002" for a task deleted on the server.
     */
    void onResultCode(String code);

    /**
     * The task's page list was synchronised; reload the pages of this task id.
     */
    void loadBitmaps(Long taskId);

    /**
     * A page image was downloaded; index Integer.MAX_VALUE means all downloads are done.
     */
    void onBitmapUpdated(BitmapBean bean);
}
