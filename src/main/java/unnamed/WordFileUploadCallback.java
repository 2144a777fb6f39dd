package unnamed;

import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

/**
 * Second step of a Word export: takes the server's answer to the uploaded (or merged) document,
 * keeps its word count and minutes saved on the record, and has the document turned into a PDF.
 * The record with its PDF reaches onPdfReady, a failure onFailed; by default both go to callback.
 */
public class WordFileUploadCallback implements ExportCallback2 {
    public final ExportCallback2<WordRecordEntity> callback;
    public WordRecordEntity entity;

    public WordFileUploadCallback(ExportCallback2<WordRecordEntity> callback, WordRecordEntity entity) {
        this.callback = callback;
        this.entity = entity;
    }

    @Override
    public void onStart(Disposable disposable) {
        if (callback != null) {
            callback.onStart(disposable);
        }
    }

    /** result is the merged record (merge) or the upload's statistics. */
    @Override
    public void onSuccess(Object result) {
        if (result instanceof WordRecordEntity) {
            entity = (WordRecordEntity) result;
        } else if (result != null) {
            JsonElement tree = new Gson().toJsonTree(result);
            if (tree.isJsonObject()) {
                JsonObject stats = tree.getAsJsonObject();
                if (stats.has("wordsNumber")) {
                    entity.setWordTotal(stats.get("wordsNumber").getAsLong());
                }
                if (stats.has("economizeMinute")) {
                    entity.setWordSaveTime(stats.get("economizeMinute").getAsLong());
                }
            }
            entity.setRequest(true);
            ScannerDbHelper.saveWord(entity);
        }
        WordOcrHelper.convertWordToPdf(entity, new WordRecordCallbackWrapper(this));
    }

    @Override
    public void onError(String msg) {
        onFailed(msg);
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    /** The PDF request completes the chain. */
    @Override
    public void onComplete() {
    }

    public void onPdfReady(WordRecordEntity record) {
        if (callback != null) {
            callback.onSuccess(record);
            callback.onComplete();
        }
    }

    public void onFailed(String msg) {
        if (callback != null) {
            callback.onError(msg);
        }
    }
}
