/*
 * RxJava Function that takes a list of image paths, copies each one into the app's external cache
 * directory, and returns the paths of the copies that exist as files afterwards. Each target name
 * comes from the path's index in the full allPaths list. The name follows a default timestamped
 * pattern, or is produced by fileNamer when one is given.
 */
package unnamed;

import io.reactivex.functions.Function;
import cn.evledex.cloudscanner.utils.AppPathHelp;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Copies each given image into the external cache directory and returns the new paths.
 */
public class CopyScanFilesFunction implements Function {
    /**
     * allPaths is searched for each input path to get its page index. A path that is not in it
     * gives -1.
     */
    public final List allPaths;
    public final StringResolver fileNamer;

    public CopyScanFilesFunction(List list, StringResolver fileNamer) {
        this.allPaths = list;
        this.fileNamer = fileNamer;
    }

    @Override
    public Object apply(Object result) {
        List<String> list = (List<String>) result;
        final List<String> mList = new ArrayList<>();
        for (String path : list) {
            int pageIndex = allPaths.indexOf(path);
            File file = new File(path);
            String fileName = file.getName();
            CommonUtil.getExtName(fileName);
            // The default name is a fixed prefix, the current time to the second, and the page
            // index. For example, index 2 ends in "_2.jpg".
            String name = "扫描件_" + new SimpleDateFormat("yyyyMMddHHmmss")
                    .format(new Date()) + "_" + pageIndex + ".jpg";
            // When fileNamer is set, its result replaces the default name entirely.
            if (fileNamer != null) {
                name = fileNamer.resolveString(pageIndex, fileName);
            }
            File targetFile = new File(AppPathHelp.getExternalCacheDir(), name);
            // An existing file with the same name is deleted first, so the copy replaces it.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }
            FileUtil.copyFile(path, targetFile.getAbsolutePath());
            // Only targets that exist as files after the copy are returned. A failed copy drops
            // that page, so the result can be shorter than the input.
            if (targetFile.isFile()) {
                mList.add(targetFile.getAbsolutePath());
            }
        }
        return mList;
    }
}
