/*
 * Provides identity hooks for RxJava 1 assembly. Each method returns its argument unchanged, so a
 * subclass overrides only the hooks it needs to wrap or replace.
 */
package unnamed;

import rx.Observable;
import rx.Subscription;

public abstract class RxPluginHooks {
  public RxPluginHooks() {
  }

  @Deprecated
  public <T, R> Observable.Operator<? extends R, ? super T> assembleOperator(Observable.Operator<? extends R, ? super T> task) {
    return task;
  }

  @Deprecated
  public <T> Throwable assembleError(Throwable source) {
    return source;
  }

  @Deprecated
  public <T> Observable.OnSubscribe<T> assembleSingle(Observable.OnSubscribe<T> in) {
    return in;
  }

  @Deprecated
  public <T> Observable.OnSubscribe<T> assembleSingleWithSource(Observable<? extends T> element, Observable.OnSubscribe<T> in) {
    return in;
  }

  @Deprecated
  public <T> Subscription assembleProcessor(Subscription aggr) {
    return aggr;
  }
}
