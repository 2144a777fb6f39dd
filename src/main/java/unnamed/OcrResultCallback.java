/*
 * Wraps another ExportCallback2 for a text-recognition request on one bitmap. Start, cancel and
 * completion are forwarded unchanged. A successful result is converted into a WordRecordEntity
 * through WordInfoMapper before being passed on. Errors from the request and failed conversions
 * both reach the delegate as the same localized failure message.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.homepage.entity.WordInfo;
import cn.evledex.cloudscanner.utils.StringUtil;

public class OcrResultCallback implements ExportCallback2{
    public final ExportCallback2 delegate;
    public final BitmapBean bitmap;

    public OcrResultCallback(ExportCallback2 delegate, BitmapBean bitmap) {
        this.delegate = delegate;
        this.bitmap = bitmap;
    }

    @Override
    public void onCancel() {
        delegate.onCancel();
    }

    @Override
    public void onComplete() {
        delegate.onComplete();
    }

    @Override
    public void onError(String msg) {
        // The incoming msg is discarded, and the delegate always receives the fixed failure string
        // instead.
        delegate.onError(StringUtil.getString(StringResourceIds.cls_ocr_back_request_fail));
    }

    @Override
    public void onStart(Disposable disposable) {
        delegate.onStart(disposable);
    }

    @Override
    public void onSuccess(Object o) {
        // The result must be a WordInfo; any other type throws ClassCastException here.
        WordInfo resultInfo = (WordInfo) o;
        //识别文本成功，生成文本记录
        WordRecordEntity wordRecordEntity = WordInfoMapper.toWordRecord(bitmap, resultInfo);
        if (null == wordRecordEntity){
            delegate.onError(StringUtil.getString(StringResourceIds.cls_ocr_back_request_fail));
        }else {
            delegate.onSuccess(wordRecordEntity);
        }
    }
}
