/*
 * RecordMerger passes this comparator to Collections.sort to order the merged convert records by
 * their long creation time.
 */
package unnamed;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import java.util.Comparator;

// Orders records newest first
public final class CreateTimeComparator implements Comparator<ConvertRecordEntity> {
    public final RecordMerger merger;
    public CreateTimeComparator(RecordMerger merger) {
        this.merger = merger;
    }

    @Override
    public final int compare(ConvertRecordEntity o1, ConvertRecordEntity o2) {
        // The difference is mapped to its sign rather than cast to int, so large gaps cannot
        // overflow; e.g. o1 at 200 and o2 at 100 give -100, so o1 sorts first.
        long diff = o2.getCreateTimeLong() - o1.getCreateTimeLong();
        if (diff > 0) return 1;
        if (diff < 0) return -1;
        return 0;
    }
}
