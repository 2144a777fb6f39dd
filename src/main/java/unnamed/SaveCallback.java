/*
 * Handles saving an audio cache to the server. On success it hides loading, shows a "saved" toast
 * and looks for the first adapter item with the saved file name whose id is empty or equals the
 * returned id. That item takes the returned id, has its cache flag cleared and is redrawn. Errors
 * hide loading and toast the message.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import android.text.TextUtils;

import ixbevio.AstListFragment2;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

public final class SaveCallback extends CallbackObserver<String> {

    public final RecordPresenter2 presenter;
    public final String fileName;

    public SaveCallback(RecordPresenter2 presenter, String fileName) {
        this.presenter = presenter;
        this.fileName = fileName;
    }

    @Override
    public final void onSuccess(final String response) {
        presenter.view.cancelLoading();
        ToastUtil2.showToast("保存成功");
        AstListFragment2 fragment = presenter.view;
        // Bind the returned id to the saved list item and refresh it
        if (fragment.adapter != null) {
            for (int i = 0; i < fragment.adapter.getItems().size(); i++) {
                ConvertRecordEntity entity = (ConvertRecordEntity) fragment.adapter.getItems().get(i);
                // An item that already holds a different id is skipped, so the returned id never
                // replaces another record's id; an empty response leaves the id unchanged.
                if (!TextUtils.isEmpty(fileName) && fileName.equals(entity.getAppFileID())
                        && (TextUtils.isEmpty(entity.getId()) || entity.getId().equals(response))) {
                    if (!TextUtils.isEmpty(response)) {
                        entity.setId(response);
                    }
                    entity.setHaveAudioRecordCache(false);
                    // Only the first match is updated, and its position is shifted by the header
                    // count.
                    fragment.adapter.notifyItemChanged(i + fragment.adapter.getHeaderLayoutCount());
                    return;
                }
            }
        }
    }

    @Override
    public final void onError(String message) {
        presenter.view.cancelLoading();
        ToastUtil2.showToast(message);
    }

    @Override
    public final void onProgress(Disposable disposable) {
        presenter.addDisposable(disposable);
    }
}
