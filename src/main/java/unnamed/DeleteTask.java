package unnamed;

import io.reactivex.functions.Function;

/**
 * Drops the local data of a cancelled live session: its cache row and saved transcript.
 */
public final class DeleteTask implements Function<String, String> {
    public final AstPresenter presenter;
    public final String appFileId;

    public DeleteTask(AstPresenter presenter, String appFileId) {
        this.presenter = presenter;
        this.appFileId = appFileId;
    }

    @Override
    public String apply(String unused) {
        AudioCacheDao.deleteByAppFileId(appFileId);
        LocalCacheStore.put(appFileId, "{}");
        return appFileId;
    }
}
