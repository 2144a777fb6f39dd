/*
 * Maps a bitmap index to its word record, stores that record in the shared records array at the
 * same index, and returns the index as a string, for use as an RxJava mapping function.
 */
package unnamed;

import io.reactivex.functions.Function;
import android.text.TextUtils;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;

import java.util.List;

public class WordRecordResolver implements Function {
    public final List bitmaps;
    public final WordRecordEntity[] records;

    public WordRecordResolver(BatchExportPresenter presenter, List bitmaps, WordRecordEntity[] records) {
        this.bitmaps = bitmaps;
        this.records = records;
    }

    @Override
    public Object apply(Object o) {
        Integer index = (Integer) o;
        BitmapBean bean = (BitmapBean) this.bitmaps.get(index.intValue());
        List<WordRecordEntity> found;
        // The lookup is keyed on the local id with type 0 when one is present, and otherwise on
        // the picture id with type 1.
        if (!TextUtils.isEmpty(bean.getLocalId())) {
            found = ScannerDbHelper.getWordRecords(bean.getLocalId(), 0);
        } else {
            found = ScannerDbHelper.getWordRecords(String.valueOf(bean.getPicId()), 1);
        }

        WordRecordEntity entity;
        // Only the first stored record is used. When none is found, recognition runs on the bitmap
        // instead.
        if (found != null && found.size() > 0) {
            entity = found.get(0);
            this.records[index.intValue()] = entity;
        } else {
            entity = WordOcrHelper.recognizeBitmapToWord(bean);
            this.records[index.intValue()] = entity;
        }

        return index.toString();
    }
}
