package unnamed;

import io.reactivex.functions.Function;
import android.text.TextUtils;

import cn.evledex.cloudscanner.utils.AppPathHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts a list of images into one PDF in the given (else the external cache) directory. Returns a list holding
 * its absolute path, or an empty list if conversion returns null.
 */
public class FileExportMapper implements Function {
        public final String fileName;
        public final String dir;

        public FileExportMapper(String fileName) {
            this(fileName, AppPathHelp.getExternalCacheDir());
        }

        /** Writes the PDF into dir instead of the external cache directory. */
        public FileExportMapper(String fileName, String dir) {
            this.fileName = fileName;
            this.dir = dir;
        }

        @Override
        public Object apply(Object o) {
            List images = (List) o;
            List<String> result = new ArrayList<>();
            String defaultName = ScanImageHelper.createPdfFileName();
            // An empty or null fileName falls back to a generated PDF name.
            String name = !TextUtils.isEmpty(fileName) ? fileName : defaultName;
            File pdfFile = new File(dir, name);
            // Any earlier file with the same name is removed before writing.
            if (pdfFile.exists()) {
                pdfFile.delete();
            }
            if (!pdfFile.getParentFile().exists()) {
                pdfFile.getParentFile().mkdirs();
            }
            pdfFile = ScanImageHelper.imagesToPdf(images, pdfFile.getAbsolutePath());
            if (pdfFile != null) {
                result.add(pdfFile.getAbsolutePath());
            }
            return result;
        }
    }
