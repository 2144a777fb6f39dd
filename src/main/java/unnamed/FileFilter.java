package unnamed;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File extensions (lower case, without dot) that audio import accepts.
 */
public final class FileFilter {
    public final Set<String> extensions = new HashSet<>();

    public static FileFilter create() {
        FileFilter filter = new FileFilter();
        for (String type : AudioImportConfig.Companion.getInstance().supportedTypes) {
            filter.extensions.add(type.toLowerCase(Locale.ROOT));
        }
        return filter;
    }
}
