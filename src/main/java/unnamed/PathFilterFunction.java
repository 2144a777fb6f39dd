/*
 * Filter step for an RxJava chain that takes a list of paths and returns a new list, in the same
 * order, holding only the non-empty paths that name an existing regular file, not a directory.
 */
package unnamed;

import android.text.TextUtils;

import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the paths of files that exist.
 */
public class PathFilterFunction implements Function<List<String>, List<String>> {
    @Override
    public List<String> apply(List<String> paths) {
        List<String> result = new ArrayList<>();
        for (String path : paths) {
            if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                result.add(path);
            }
        }
        return result;
    }
}
