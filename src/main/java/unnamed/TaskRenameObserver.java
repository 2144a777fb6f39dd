package unnamed;

import cn.evledex.cloudscanner.entities.HttpResultEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Renaming a synced task on the server: once accepted, the task's rename flag is cleared; on
 * failure it stays set and the next upload run sends the name again.
 */
public class TaskRenameObserver implements Observer<Object> {
    public final BasePresenter2 presenter;
    public final ScannerResultEntity task;

    public TaskRenameObserver(BasePresenter2 presenter, ScannerResultEntity task) {
        this.presenter = presenter;
        this.task = task;
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onNext(Object result) {
        if (result instanceof HttpResultEntity && "200".equals(((HttpResultEntity) result).getCode())) {
            task.setRename(false);
            ScannerDbHelper.updateResult(task, false);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
