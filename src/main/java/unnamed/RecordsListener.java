package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import java.util.List;

public interface RecordsListener {
    /**
     * Receives the polled records whose transcription completed and those that failed.
     */
    void onResult(List<? extends ConvertRecordEntity> completed, List<? extends ConvertRecordEntity> failed);
}
