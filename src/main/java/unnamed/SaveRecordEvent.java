package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

/**
 * Posted when a record was saved on the server.
 */
public class SaveRecordEvent {
    public ConvertRecordEntity record;

    public SaveRecordEvent(ConvertRecordEntity record) {
        this.record = record;
    }
}
