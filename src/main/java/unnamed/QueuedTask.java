/*
 * Runs a request through a shared background queue. When the task context reports that it is
 * available, the request signals success and proceeds. Otherwise it signals failure, or, when
 * started directly, shows a rationale.
 */
package unnamed;

public class QueuedTask extends AbstractRequest implements TaskControl, Task.Listener {

	public QueuedTask(TransitionContext task) {
		super(task);
		this.task = task;
	}

	public TransitionContext task;

	@Override
	public void execute() {
		Task background = new Task(task);
		background.setMode(3);
		background.setListener(this);
		BackgroundTaskQueue.getInstance().enqueue(background);
	}


	@Override
	public void onPrepared() {
		if(task.isAvailable()) {
			notifySucceeded();
			proceed();
		}else {
			notifyFailed();
		}
	}

	@Override
	public void cancel() {
		notifyFailed();
	}

	@Override
	public void start() {
		if(task.isAvailable()) {
			notifySucceeded();
			proceed();
		}else {
			showRationale(this);
		}
	}
}
