/*
 * Declares an RxJava observable source whose only member is a re-declared subscribe method.
 */
package unnamed;

import io.reactivex.Observer;
public interface DataSource2<T> extends io.reactivex.ObservableSource<T> {

    void subscribe(Observer<? super T> observer);

}
