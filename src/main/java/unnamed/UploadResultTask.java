/*
 * Given the exported PDF paths, it stores one PdfRecordEntity per path. A stored record of the
 * same task is reused when both its MD5 and its absolute path match. Only after all paths are
 * saved does it forward them to the wrapped callback, which may be null.
 */
package unnamed;

import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.utils.CommonUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Stores the PDF exported from a task as a PdfRecordEntity (keyed by the pages' MD5), then hands
 * the paths on.
 */
public class UploadResultTask implements ExportCallback {
    public final ScannerResultEntity item;
    public final String md5;
    public final ExportCallback callback;

    public UploadResultTask(ScannerResultEntity item, String md5, ExportCallback callback) {
        this.item = item;
        this.md5 = md5;
        this.callback = callback;
    }

    @Override
    public void onResult(List<String> paths) {
        for (String path : paths) {
            File pdf = new File(path);
            PdfRecordEntity record = null;
            // The same pages exported again (same MD5, same file) refresh their record.
            for (PdfRecordEntity old : ScannerDbHelper.getPdfRecords(item.getTask_id(), item.getLocal_id())) {
                // When several stored records match, the last one in the list is the one
                // refreshed.
                if (md5.equals(old.getMd5_str()) && pdf.getAbsolutePath().equals(old.getPdf_local_path())) {
                    record = old;
                }
            }
            if (record == null) {
                // A new record is built from the login user, the task's ids, the MD5, the absolute
                // path, the file name without extension, and the file size read now.
                record = new PdfRecordEntity(null, CommonUtil.getLoginUserId(), item.getLocal_id(),
                        item.getTask_id(), md5, pdf.getAbsolutePath(), ScanImageHelper.getFileNameWithoutExt(path),
                        new Date(), null, String.valueOf(System.currentTimeMillis()), null, null, false, false, pdf.length());
            } else {
                record.setTimestamp_local(new Date());
                record.setPdf_size(pdf.length());
            }
            // Saved in both cases, and before the callback runs, so the records already exist when
            // the paths are handed on.
            ScannerDbHelper.savePdfRecord(record);
        }
        if (callback != null) {
            callback.onResult(paths);
        }
    }
}
