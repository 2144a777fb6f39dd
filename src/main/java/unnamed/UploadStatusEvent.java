package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

/**
 * Upload or transcription state of a record.
 */
public class UploadStatusEvent {
    public ConvertRecordEntity convertRecordEntity;

    public UploadStatusEvent(ConvertRecordEntity convertRecordEntity) {
        this.convertRecordEntity = convertRecordEntity;
    }
}
