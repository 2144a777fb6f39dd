package unnamed;

import java.util.List;

/**
 * Normal recognition on the Word preview with several recognised pages: as SingleRecordCallback,
 * with no record of its own; the merged record comes with its PDF.
 */
public class MultiRecordCallback extends SingleRecordCallback {
    public MultiRecordCallback(ScanTaskPresenter presenter, List entityList) {
        super(presenter, null, entityList);
    }
}
