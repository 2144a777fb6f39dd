/*
 * Glide Transition that does nothing. transition always returns false, leaving the target to set
 * the resource itself. One shared instance serves every type through unchecked casts, and
 * Factory.build returns that same instance whatever the data source.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.TransitionFactory;
import com.bumptech.glide.request.transition.Transition;

public class NoOpRequestListener<R> implements Transition<R> {
  public static final NoOpRequestListener<?> EMPTY = new NoOpRequestListener<Object>();
  public static final TransitionFactory<?> EMPTY_FACTORY = new NoOpRequestListener.Factory<Object>();

  public static <R> Transition<R> emptyListener() {
    return (Transition<R>) EMPTY;
  }

  public static <R> TransitionFactory<R> emptyFactory() {
    return (TransitionFactory<R>) EMPTY_FACTORY;
  }

  @Override
  public boolean transition(Object model, Transition.ViewAdapter target) {
    return false;
  }

  public static class Factory<R> implements TransitionFactory<R> {
    @Override
    public Transition<R> build( DataSource dataSource, boolean isFirstResource) {
      return (Transition<R>) EMPTY;
    }
  }
}
