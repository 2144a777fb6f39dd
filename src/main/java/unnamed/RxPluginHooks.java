package unnamed;

/**
 * Each hook returns its argument unchanged, so a subclass that overrides nothing leaves every
 * stream as it was built.
 */
public abstract class RxPluginHooks {
  public RxPluginHooks() {
  }

  @Deprecated
  public <T, R> EventStream.Operator<? extends R, ? super T> assembleOperator(EventStream.Operator<? extends R, ? super T> task) {
    return task;
  }

  @Deprecated
  public <T> Throwable assembleError(Throwable source) {
    return source;
  }

  @Deprecated
  public <T> EventStream.OnSubscribeAction<T> assembleSingle(EventStream.OnSubscribeAction<T> in) {
    return in;
  }

  @Deprecated
  public <T> EventStream.OnSubscribeAction<T> assembleSingleWithSource(EventStream<? extends T> element, EventStream.OnSubscribeAction<T> in) {
    return in;
  }

  @Deprecated
  public <T> SubscriptionToken assembleProcessor(SubscriptionToken aggr) {
    return aggr;
  }
}
