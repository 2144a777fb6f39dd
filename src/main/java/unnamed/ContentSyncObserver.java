/*
 * Handles the voice read from local storage after a server sync failed. A voice with a non-empty
 * list is parsed. A null voice, an empty list or an error shows the network timeout tip instead.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ResultVoice;

public final class ContentSyncObserver extends SimpleObserver {
    public final AudioDetailPresenter presenter;

    public ContentSyncObserver(AudioDetailPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void onError(Throwable temp) {
        presenter.activity.showTip("内容同步超时 请检查网络");
    }

    @Override
    public final void onNext(Object o) {
        ResultVoice resultVoice = (ResultVoice) o;
        if (resultVoice != null && !AppUtils.isEmpty(resultVoice.getList())) {
            presenter.parseVoice(resultVoice);
            return;
        }
        presenter.activity.showTip("内容同步超时 请检查网络");
    }
}
