/*
 * Narrows a path list in two passes, first through PathFilterFunction and then keeping only paths
 * ScanImageHelper.isImageFile accepts, in their order, in a new list.
 */
package unnamed;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the paths of existing image files.
 */
public class ImageFilterFunction implements Function<List<String>, List<String>> {
    @Override
    public List<String> apply(List<String> paths) {
        List<String> result = new ArrayList<>();
        for (String path : new PathFilterFunction().apply(paths)) {
            if (ScanImageHelper.isImageFile(path)) {
                result.add(path);
            }
        }
        return result;
    }
}
