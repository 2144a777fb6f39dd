package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import java.util.List;

public interface RecordsListener {
    /**
     * Receives both the previous and the current record lists.
     */
    void onRecordsChanged(List<? extends ConvertRecordEntity> oldItems, List<? extends ConvertRecordEntity> newItems);
}
