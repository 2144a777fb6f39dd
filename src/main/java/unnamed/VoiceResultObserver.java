/*
 * Listener that turns a ResultVoice into export text when it arrives. Sorted entries are joined
 * into a full text and one that leaves out entries whose wp is "s". Each "g" entry adds a line
 * break with indentation. A flag stored under filterKeyPrefix plus the record id chooses which
 * text goes to exportEntity. Errors show their message and end loading.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.ui.AstResultActivity;

import java.util.Collections;

public final class VoiceResultObserver extends EmptyListener<ResultVoice> {
    public final RecordListPresenter presenter;
    public final ConvertRecordEntity entity;

    public VoiceResultObserver(RecordListPresenter presenter, ConvertRecordEntity entity) {
        this.presenter = presenter;
        this.entity = entity;
    }

    @Override
    public void onSuccess(ResultVoice resultVoice) {
        this.presenter.view.cancelLoading();
        StringBuilder builder = new StringBuilder();
        StringBuilder builder2 = new StringBuilder();
        // Sorting is in place, so the ResultVoice passed in is reordered as well.
        Collections.sort(resultVoice.getResultDtoList());
        for (ResultVoice.ResultDtoListBean resultDtoListBean : resultVoice.getResultDtoList()) {
            builder.append(resultDtoListBean.getContent());
            if (!"s".equals(resultDtoListBean.getWp())) {
                builder2.append(resultDtoListBean.getContent());
            }
            if ("g".equals(resultDtoListBean.getWp())) {
                builder.append("\r\n　　");
                builder2.append("\r\n　　");
            }
        }
        boolean filterDiabled = (boolean) LocalCacheStore.getValue(
                String.format("%s%s", AstResultActivity.filterKeyPrefix, this.entity.getId()), false);
        // The flag defaults to false, so a record with no stored flag exports the full text.
        if (filterDiabled) {
            this.presenter.view.exportEntity(this.entity, builder2.toString());
        } else {
            this.presenter.view.exportEntity(this.entity, builder.toString());
        }

    }

    @Override
    public void onError(String str) {
        ToastUtil2.show(str);
        this.presenter.view.cancelLoading();
    }

    @Override
    public void onProgress(Disposable disposable) {
        // Disposables go into the presenter's collection along with its other subscriptions.
        this.presenter.addDisposable(disposable);
    }
}
