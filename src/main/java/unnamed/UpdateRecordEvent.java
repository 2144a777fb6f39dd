package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

/**
 * Posted when a record changed on the server.
 */
public class UpdateRecordEvent {
    public ConvertRecordEntity record;

    public UpdateRecordEvent(ConvertRecordEntity record) {
        this.record = record;
    }
}
