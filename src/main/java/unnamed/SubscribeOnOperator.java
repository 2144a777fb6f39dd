/*
 * RxJava 1 OnSubscribe that moves subscription to a scheduler worker. call schedules a subscriber
 * that subscribes to the source on the worker thread and forwards every event to the downstream
 * subscriber. The worker is unsubscribed after onCompleted or onError. When requestAsync is true,
 * requests arriving from any other thread are rescheduled onto the worker.
 */
package unnamed;

import rx.functions.Action0;
import rx.Subscriber;
import rx.Observable;
import rx.Scheduler;
import rx.Producer;

public final class SubscribeOnOperator<T> implements Observable.OnSubscribe<T> {
    public final Scheduler scheduler;
    public final Observable<T> source;
    public final boolean requestAsync;

    public SubscribeOnOperator(Observable<T> source, Scheduler scheduler, boolean requestAsync) {
        this.scheduler = scheduler;
        this.source = source;
        this.requestAsync = requestAsync;
    }

    @Override
    public void call(Subscriber<? super T> o) {
        Scheduler.Worker worker = this.scheduler.createWorker();
        SubscribeOnOperator.SubscribeOnSubscriber<T> sos = new SubscribeOnOperator.SubscribeOnSubscriber(o, this.requestAsync, worker, this.source);
        // Both are added to the downstream subscriber before scheduling, so unsubscribing
        // downstream also cancels a subscription that has not run yet.
        o.add(sos);
        o.add(worker);
        worker.schedule(sos);
    }

    public static final class SubscribeOnSubscriber<T> extends Subscriber<T> implements Action0 {
        public final boolean requestOnWorker;
        public Observable<T> source;
        public final Subscriber<? super T> actual;
        public final Scheduler.Worker worker;
        public Thread runningThread;

        public SubscribeOnSubscriber(Subscriber<? super T> actual, boolean requestOnWorker, Scheduler.Worker worker, Observable<T> source) {
            this.actual = actual;
            this.requestOnWorker = requestOnWorker;
            this.worker = worker;
            this.source = source;
        }

        @Override
        public void call() {
            Observable<T> source = this.source;
            // The source is cleared before subscribing, so it is subscribed only once and its
            // reference is released.
            this.source = null;
            // The thread is recorded so that request can tell calls made on the subscribing thread
            // from calls made elsewhere.
            this.runningThread = Thread.currentThread();
            source.unsafeSubscribe(this);
        }

        @Override
        public void onCompleted() {
            try {
                this.actual.onCompleted();
            } finally {
                this.worker.unsubscribe();
            }

        }

        @Override
        public void onError(Throwable e) {
            try {
                this.actual.onError(e);
            } finally {
                this.worker.unsubscribe();
            }

        }

        @Override
        public void onNext(T t) {
            this.actual.onNext(t);
        }

        @Override
        public void setProducer(final Producer producer) {
            this.actual.setProducer(new Producer() {
                @Override
                public void request(final long n) {
                    // A request made on the running thread, or any request when requestOnWorker is
                    // false, goes straight to the producer; otherwise it is queued on the worker.
                    // For example, a request(5) from the main thread, with the flag set, runs on
                    // the worker.
                    if (SubscribeOnSubscriber.this.runningThread != Thread.currentThread() && SubscribeOnSubscriber.this.requestOnWorker) {
                        SubscribeOnSubscriber.this.worker.schedule(new Action0() {
                            @Override
                            public void call() {
                                producer.request(n);
                            }
                        });
                    } else {
                        producer.request(n);
                    }

                }
            });
        }
    }
}
