/*
 * Builds export text from a transcription result and passes it to the view's exportEntity. Sorted
 * entries are joined into two texts: a full one, and one that leaves out entries whose wp is "s".
 * A "g" entry adds a line break with indentation to both. A per-record flag in LocalCacheStore
 * picks which text is exported.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.ResultVoice;
import com.evledex.asrsdk.ui.AstResultActivity;

import java.util.ArrayList;
import java.util.Collections;

public final class TextResultSubscriber extends SimpleObserver<ResultVoice> {
    public final RecordListPresenter presenter;
    public final ConvertRecordEntity entity;

    public TextResultSubscriber(RecordListPresenter presenter, ConvertRecordEntity entity) {
        this.presenter = presenter;
        this.entity = entity;
    }

    @Override
    public void onError(Throwable th) {
        this.presenter.view.cancelLoading();
        ToastUtil2.show("获取文本失败");
    }

    @Override
    public void onNext(ResultVoice resultVoice) {
        this.presenter.view.cancelLoading();
        StringBuilder builder = new StringBuilder();
        StringBuilder builder2 = new StringBuilder();
        // Sorts the list in place before building the text; a record with no words has none.
        if (resultVoice.getResultDtoList() == null) {
            resultVoice.setResultDtoList(new ArrayList<>());
        }
        // Sorting uses the entries' own natural order and reorders the result's list in place.
        Collections.sort(resultVoice.getResultDtoList());
        for (ResultVoice.ResultDtoListBean resultDtoListBean : resultVoice.getResultDtoList()) {
            builder.append(resultDtoListBean.getContent());
            if (!"s".equals(resultDtoListBean.getWp())) {
                builder2.append(resultDtoListBean.getContent());
            }
            // For example, entries ("Hi", wp "x"), (",", wp "s") and ("there", wp "g") give a full
            // text of "Hi,there" plus a break, and a filtered text of "Hithere" plus a break.
            if ("g".equals(resultDtoListBean.getWp())) {
                builder.append("\r\n　　");
                builder2.append("\r\n　　");
            }
        }
        // The key is filterKeyPrefix plus the record id; true exports the text without "s"
        // entries, while false or unset exports the full text.
        if ((boolean) LocalCacheStore.getValue(
                String.format("%s%s", AstResultActivity.filterKeyPrefix, this.entity.getId()), false))
            this.presenter.view.exportEntity(this.entity, builder2.toString());
        else this.presenter.view.exportEntity(this.entity, builder.toString());
    }
}
