package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

/**
 * Posted when the record at a list position changed.
 */
public class RecordUpdateEvent {
    public int position;
    public ConvertRecordEntity record;

    public RecordUpdateEvent(int position, ConvertRecordEntity record) {
        this.position = position;
        this.record = record;
    }
}
