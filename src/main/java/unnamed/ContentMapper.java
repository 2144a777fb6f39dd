/*
 * RxJava Function for loadWaveData that casts each item to a String path and returns
 * WaveDataReader.read of it, on whichever thread the chain maps.
 */
package unnamed;

import io.reactivex.functions.Function;

public final class ContentMapper implements Function {
    public final ConvertPresenter presenter;

    public ContentMapper(final ConvertPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object apply(Object str) {
        return WaveDataReader.read((String) str);
    }
}
