package unnamed;

import com.evledex.asrsdk.bean.HttpResultEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a presenter's request whose answer is turned into what the view shows.
 */
public final class RxHelper {
    private RxHelper() {
    }

    /**
     * Runs the request on the io scheduler; the result of a "200" answer goes through mapper there,
     * and the mapped value reaches onSuccess on the main thread. Any other answer's message, or a
     * failure's, goes to onError. The subscription is held by the presenter.
     */
    public static <T, R> void execute(BasePresenter<?> presenter, Observable<HttpResultEntity<T>> observable,
                                      final Function<T, R> mapper, final BasePresenter.SuccessCallback<R> onSuccess,
                                      final BasePresenter.ErrorCallback onError) {
        presenter.addDisposable(observable.subscribeOn(Schedulers.io())
                .map(response -> {
                    if (!"200".equals(response.getCode())) {
                        throw new Exception(response.getMessage());
                    }
                    return mapper.apply(response.getResult());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess::onSuccess, e -> onError.onError(e.getMessage())));
    }
}
