package unnamed;

/**
 * Run when a live transcript starts uploading: the screen is told the session is finished
 * (when notify is set) so it can show a new, empty session.
 */
public final class UploadStartTask {
    public final AstPresenter presenter;
    public final boolean notify;

    public UploadStartTask(AstPresenter presenter, boolean notify) {
        this.presenter = presenter;
        this.notify = notify;
    }

    public void onResult(Object unused) {
        if (notify) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new RecordFinishedEvent());
        }
    }
}
