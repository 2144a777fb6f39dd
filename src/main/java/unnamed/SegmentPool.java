/*
 * Keeps a process-wide linked stack of unused Segment objects capped at 65536 bytes, which is
 * eight segments of 8192 bytes. take pops a segment or creates a new one, and recycle pushes a
 * detached, unshared segment back.
 */
package unnamed;

public final class SegmentPool {

    public static Segment head;
    public static long byteCount;

    public static void recycle(Segment segment) {
        // Segments still linked into a list are rejected, and shared ones are dropped rather than
        // pooled.
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException();
        }
        if (segment.shared) {
            return;
        }
        synchronized (SegmentPool.class) {
            // Each pooled segment counts 8192 bytes; the pool holds at most 65536 bytes.
            if (byteCount + 8192L > 65536L) return; // Pool is full.
            byteCount += 8192L;
            segment.next = head;
            segment.limit = segment.pos = 0;
            head = segment;
        }
    }

    public static Segment take() {
        synchronized (SegmentPool.class) {
            if (head != null) {
                Segment result = head;
                head = result.next;
                result.next = null;
                byteCount -= 8192L;
                return result;
            }
        }
        return new Segment(); // Pool is empty.
    }
}
