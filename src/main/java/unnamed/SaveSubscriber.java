/*
 * Receives the reply to creating an OCR task on the server. On a "200" reply with a non-null
 * result, it stores the returned id as the entity's task id, saves the entity through
 * ScannerDbHelper and then starts the shared upload run. The subscription is handed to the
 * presenter so it is disposed with it.
 */
package unnamed;

import cn.evledex.cloudscanner.entities.HttpResultEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Creating an OCR task on the server: the new server id becomes the task id, and the upload run
 * then sends its pages.
 */
public class SaveSubscriber implements Observer<Object> {
    public final ScanPreviewPresenter presenter;
    public final ScannerResultEntity entity;

    public SaveSubscriber(ScanPreviewPresenter presenter, ScannerResultEntity entity) {
        this.presenter = presenter;
        this.entity = entity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onNext(Object result) {
        // A result of any other type is ignored silently, with no error or upload.
        if (!(result instanceof HttpResultEntity)) {
            return;
        }
        HttpResultEntity http = (HttpResultEntity) result;
        if ("200".equals(http.getCode()) && http.getResult() != null) {
            Object id = http.getResult();
            // A numeric id is written through its long value, so a Double such as 12345.0 becomes
            // "12345" rather than "12345.0". Any other type is converted with String.valueOf.
            entity.setTask_id(id instanceof Number ? String.valueOf(((Number) id).longValue()) : String.valueOf(id));
            // The entity is saved with its new task id before the upload run starts. A non-200
            // code or a null result skips both steps and leaves the task without a server id.
            ScannerDbHelper.updateResult(entity, false);
            ScannerUploader.getInstance().startUpload();
        }
    }

    @Override
    public void onError(Throwable e) {
        // A failed request is only logged; the entity is not changed and no upload is started.
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
