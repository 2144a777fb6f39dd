package unnamed;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * One page of a parallel OCR run: recognises the page at the given index (blocking, so it runs on
 * a worker) and stores its record, or null on failure, in the same slot of results. Returns the
 * index as text. The presenter only names the run's owner.
 */
public class IndexMapper implements Function<Integer, String> {
    public final Object presenter;
    public final List<BitmapBean> beans;
    public final WordRecordEntity[] results;

    public IndexMapper(Object presenter, List<BitmapBean> beans, WordRecordEntity[] results) {
        this.presenter = presenter;
        this.beans = beans;
        this.results = results;
    }

    @Override
    public String apply(Integer index) {
        results[index] = WordOcrHelper.recognizeBitmap(beans.get(index));
        return index.toString();
    }
}
