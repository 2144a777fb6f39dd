/*
 * Immutable pair whose equals, hashCode and toString all use both fields, so instances with the
 * same index and equal content compare equal.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value pair of cursor index and content; content is passed to Intrinsics.checkNotNullParameter on construction.
 */
public final class HistoryOperation {
    public final int cursorIndex;
    public final String content;

    public HistoryOperation(final int i, final String str) {
        Intrinsics.checkNotNullParameter(str, "content");
        this.cursorIndex = i;
        this.content = str;
    }

    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HistoryOperation)) {
            return false;
        }

        final HistoryOperation historyOperation = (HistoryOperation) obj;
        if (this.cursorIndex != historyOperation.cursorIndex) {
            return false;
        }
        if (!Intrinsics.areEqual(this.content, historyOperation.content)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // The constructor rejects null content, so this cannot throw. For example, index 2 with
        // content "a" (hash 97) gives 2 * 31 + 97 = 159.
        return this.cursorIndex * 31 + this.content.hashCode();
    }

    public String toString() {
        return "HistoryOperation(cursorIndex=" + this.cursorIndex + ", content=" + this.content + ")";
    }
}
