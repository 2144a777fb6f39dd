/*
 * Handles the voice read from local cache or storage. The pending indicator is cancelled, then the
 * voice is parsed; a null voice or an error shows a read-failure tip.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ResultVoice;

public final class VoiceDetailObserver extends SimpleObserver {
    public final AudioDetailPresenter presenter;

    public VoiceDetailObserver(AudioDetailPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void onError(Throwable th) {
        presenter.activity.cancelPending();
        presenter.activity.showTip("读取详情失败");
    }

    @Override
    public final void onNext(Object o) {
        ResultVoice resultVoice = (ResultVoice) o;
        presenter.activity.cancelPending();
        if (resultVoice != null) {
            presenter.parseVoice(resultVoice);
            return;
        }
        presenter.activity.cancelPending();
        presenter.activity.showTip("读取详情失败");
    }
}
