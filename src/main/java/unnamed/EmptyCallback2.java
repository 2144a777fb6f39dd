package unnamed;

/**
 * 设置会调监听的空实现
 */
public class EmptyCallback2 implements TransitionFactory.ListenerContract {
}
