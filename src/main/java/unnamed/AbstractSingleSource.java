/*
 * Abstract base for an RxJava SingleSource that adds only a no-argument constructor.
 */
package unnamed;

public abstract class AbstractSingleSource<T> implements io.reactivex.SingleSource<T> {
	public AbstractSingleSource() {
	}
}
