package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

/**
 * Posted when a new record (e.g. a voice-quick note) should appear in the lists.
 */
public class RecordInsertEvent {
    public ConvertRecordEntity entity;
}
