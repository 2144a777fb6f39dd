/*
 * Prints the error. In RxJava an error ends the interval subscription, so the five-second redraws
 * stop.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class WaveErrorConsumer implements Consumer {
    public final AudioDetailPresenter presenter;

    public WaveErrorConsumer(AudioDetailPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        ((Throwable) o).printStackTrace();
    }
}
