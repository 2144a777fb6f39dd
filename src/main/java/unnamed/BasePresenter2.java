/*
 * Base presenter that holds its view and collects RxJava subscriptions in one CompositeDisposable,
 * created on first add. detach() disposes them all and clears the view, so any subscription added
 * afterwards is disposed at once.
 */
package unnamed;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
/**
 * mvp中的P层基类
 * @param <V> p层包含View
 */
public abstract class BasePresenter2 <V>{

    public V view;
    public CompositeDisposable disposables;

    public BasePresenter2(V view) {
        this.view = view;
    }

    public void detach() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            // Cleared so a later addDisposable starts a fresh container.
            disposables = null;
        }
        view = null;
    }

    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);

        // 当调用detach()时， disposables被dispose()且置null，开启的IO线程已无法dispose
        if (view == null) {
            disposable.dispose();
        }
    }
}
