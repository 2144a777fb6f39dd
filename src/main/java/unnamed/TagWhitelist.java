/*
 * Tag filter that accepts only the tag names p, blockquote and br. Matching is exact and
 * case-sensitive, so "P" is rejected.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class TagWhitelist implements TagFilter {
    public final Set<String> allowedTags;

    public TagWhitelist() {
        allowedTags = new HashSet<>();
        allowedTags.add("p");
        allowedTags.add("blockquote");
        allowedTags.add("br");
    }

    @Override
    public boolean accepts(String tag) {
        return allowedTags.contains(tag);
    }
}
