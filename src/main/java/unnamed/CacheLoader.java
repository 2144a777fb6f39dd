/*
 * Ignores its RxJava input and reads the stored audio record cache for the file name given at
 * construction, so a stream can load it off the caller's thread.
 */
package unnamed;

import io.reactivex.functions.Function;
import com.evledex.asrsdk.bean.ast.AudioRecordCache;

public final class CacheLoader implements Function<Object, AudioRecordCache> {
    public final RecordPresenter2 presenter;
    public final String fileName;

    public CacheLoader(RecordPresenter2 presenter, String fileName) {
        this.presenter = presenter;
        this.fileName = fileName;
    }

    @Override
    public final AudioRecordCache apply(Object o) {
        return VoiceCacheDb.getCache(fileName);
    }
}
