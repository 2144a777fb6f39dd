package unnamed;

import com.evledex.asrsdk.bean.HttpResultEntity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the ASR presenters: holds the view, collects the subscriptions of the presenter and
 * runs HTTP requests whose answer is an {@link HttpResultEntity} (code "200" is a success).
 *
 * @param <V> the screen or view the presenter drives
 */
public abstract class BasePresenter<V> {
    public V view;
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    /** Receives the result of a successful request. */
    public interface SuccessCallback<T> {
        void onSuccess(T result);
    }

    /** Receives the message of a failed request. */
    public interface ErrorCallback {
        void onError(String msg);
    }

    public interface ErrorCallback2 extends ErrorCallback {
    }

    public interface FailCallback extends ErrorCallback2 {
    }

    public BasePresenter(V view) {
        this.view = view;
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /** Disposes every running request and lets the view go. */
    public void detach() {
        compositeDisposable.clear();
        view = null;
    }

    public void onDestroy() {
        detach();
    }

    /**
     * Runs the request on the io scheduler and answers on the main thread: the result of a "200"
     * answer goes to onSuccess, the message of any other answer or of a failure to onError.
     * Either callback may be null.
     */
    public <T> void subscribe(Observable<HttpResultEntity<T>> observable, final SuccessCallback<T> onSuccess,
                              final ErrorCallback onError) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HttpResultEntity<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(HttpResultEntity<T> response) {
                        if ("200".equals(response.getCode())) {
                            if (onSuccess != null) {
                                onSuccess.onSuccess(response.getResult());
                            }
                        } else if (onError != null) {
                            onError.onError(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onError != null) {
                            onError.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public <T> void request(Observable<HttpResultEntity<T>> observable, SuccessCallback<T> onSuccess,
                            ErrorCallback onError) {
        subscribe(observable, onSuccess, onError);
    }

    /**
     * Downloads the body to filePath on the io scheduler, then answers the path on the main thread;
     * a failure's message goes to onError.
     */
    public void subscribeWithTag(Observable<okhttp3.ResponseBody> download, final String filePath,
                                 final SuccessCallback<String> onSuccess, final ErrorCallback onError) {
        addDisposable(download.subscribeOn(Schedulers.io()).map(body -> EventBus3.save(body, filePath))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess::onSuccess, e -> onError.onError(e.getMessage())));
    }

    /**
     * Runs the stream on the io scheduler; each value reaches onSuccess on the main thread, a
     * failure's message reaches onError. Either callback may be null.
     */
    public <T> void fetchAll(Observable<T> observable, final SuccessCallback<T> onSuccess,
                             final ErrorCallback onError) {
        addDisposable(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    if (onSuccess != null) {
                        onSuccess.onSuccess(value);
                    }
                }, e -> {
                    if (onError != null) {
                        onError.onError(e.getMessage());
                    }
                }));
    }
}
