/*
 * A factory whose create call wraps each given TransitionContext in a new TransitionImplCore.
 */
package unnamed;

public class TransitionFactoryImpl implements TransitionFactory.Factory {
    @Override
    public TransitionImpl create(TransitionContext transitionContext) {
        return new TransitionImplCore(transitionContext);
    }
}
