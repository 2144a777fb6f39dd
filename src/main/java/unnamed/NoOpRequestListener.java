package unnamed;

import com.bumptech.glide.load.DataSource;

public class NoOpRequestListener<R> implements ResourceListener<R> {
  /**
   * One shared instance serves every R, since it holds no state of that type.
   */
  public static final NoOpRequestListener<?> EMPTY = new NoOpRequestListener<Object>();
  public static final ResourceListenerFactory<?> EMPTY_FACTORY = new NoOpRequestListener.Factory<Object>();

  public static <R> ResourceListener<R> emptyListener() {
    return (ResourceListener<R>) EMPTY;
  }

  public static <R> ResourceListenerFactory<R> emptyFactory() {
    return (ResourceListenerFactory<R>) EMPTY_FACTORY;
  }

  @Override
  public boolean onLoadFailed(Object model, ResourceListener.ResourceListenerCallback target) {
    // Always reports false and does nothing else.
    return false;
  }

  public static class Factory<R> implements ResourceListenerFactory<R> {
    @Override
    public ResourceListener<R> build( DataSource dataSource, boolean isFirstResource) {
      // Ignores both arguments and hands back the shared empty listener.
      return (ResourceListener<R>) EMPTY;
    }
  }
}
