/*
 * Wraps a source so that disposing the resulting subscription runs the upstream's dispose on a
 * given Scheduler rather than on the calling thread. subscribeActual places an
 * UnsubscribeOnObserver between the source and the observer. That observer passes itself
 * downstream as the Disposable and forwards events until it is disposed.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.Observer;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicBoolean;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Cancels the upstream's disposable on a specific scheduler.
 *
 * @param <T> the value type
 */
public final class UnsubscribeOnOperator<T> extends AbstractOperator<T, T> {
	public final Scheduler scheduler;

	public UnsubscribeOnOperator(DataSource2<T> dataSource, Scheduler scheduler) {
		super(dataSource);
		this.scheduler = scheduler;
	}

    @Override
	public void subscribeActual(Observer<? super T> observer) {
		source.subscribe(new UnsubscribeOnObserver<T>(observer, scheduler));
	}

	/**
	 * The AtomicBoolean is the disposed flag. Once it is set, values and completion are dropped
	 * and errors go to RxJavaPlugins.
	 */
	public static final class UnsubscribeOnObserver<T> extends AtomicBoolean implements Observer<T>, Disposable {

		private static final long serialVersionUID = 1015244841293359600L;

		public final Observer<? super T> downstream;

		public final Scheduler scheduler;

		public Disposable upstream;

		public UnsubscribeOnObserver(Observer<? super T> downstream, Scheduler scheduler) {
			this.downstream = downstream;
			this.scheduler = scheduler;
		}

        @Override
		public void onSubscribe(Disposable d) {
            // validate returns false when upstream is already set, so upstream is assigned at most
            // once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
		}

        @Override
		public void onNext(T t) {
			if (!get()) {
				downstream.onNext(t);
			}
		}

        @Override
		public void onError(Throwable t) {
			if (get()) {
				RxJavaPlugins.onError(t);
			} else {
				downstream.onError(t);
			}
		}

        @Override
		public void onComplete() {
			if (!get()) {
				downstream.onComplete();
			}
		}

        @Override
		public void dispose() {
			// compareAndSet lets only the first dispose call schedule the task; later calls do
			// nothing.
			if (compareAndSet(false, true)) {
				scheduler.scheduleDirect(new DisposeTask());
			}
		}

		@Override
		public boolean isDisposed() {
			return get();
		}

		public final class DisposeTask implements Runnable {
            @Override
			public void run() {
                // Runs on the scheduler's thread. upstream is already set because downstream only
                // receives this Disposable from onSubscribe, after that assignment.
                upstream.dispose();
			}
		}
	}
}
