/*
 * Orders converted records by creation time, newest first.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import java.util.Comparator;

public final class RecordTimeComparator implements Comparator<ConvertRecordEntity> {
    public final LocalRecordMerger merger;

    public RecordTimeComparator(LocalRecordMerger merger) {
        this.merger = merger;
    }

    @Override
    public int compare(ConvertRecordEntity convertRecordEntity, ConvertRecordEntity convertRecordEntity2) {
        // Subtracting the first time from the second sorts larger times earlier; for times 200 and
        // 100, 100 - 200 is -100, giving -1, so 200 comes first. Mapping the sign to -1, 0 or 1
        // avoids casting the long difference to int.
        long reduce = convertRecordEntity2.getCreateTimeLong() - convertRecordEntity.getCreateTimeLong();
        if (reduce > 0) {
            return 1;
        }
        return reduce < 0 ? -1 : 0;
    }
}
