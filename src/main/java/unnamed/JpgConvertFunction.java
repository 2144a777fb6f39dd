/*
 * RxJava mapping step that copies each path into targetDir through ScanImageHelper.copyFileToDir
 * and keeps the input order.
 */
package unnamed;

import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the produced files into the target directory; the result holds the copies' paths.
 */
public class JpgConvertFunction implements Function<List<String>, List<String>> {
    public final String targetDir;

    public JpgConvertFunction(String targetDir) {
        this.targetDir = targetDir;
    }

    @Override
    public List<String> apply(List<String> paths) {
        List<String> result = new ArrayList<>();
        for (String path : paths) {
            File copy = ScanImageHelper.copyFileToDir(path, targetDir);
            // A null copy is skipped, so the result can be shorter than the input, or empty.
            if (copy != null) {
                result.add(copy.getAbsolutePath());
            }
        }
        return result;
    }
}
