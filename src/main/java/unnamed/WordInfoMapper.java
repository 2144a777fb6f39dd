package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.homepage.entity.WordInfo;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.FileUtil;

import java.io.File;

/**
 * Turns the server's OCR result for one page (Word and PDF as Base64, word count, minutes saved)
 * into a stored normal-recognition (type 1) word record; the files go to WORD_DIR/taskId/.
 * Returns null when the result holds no document.
 */
public class WordInfoMapper {

    public static WordRecordEntity toWordRecord(BitmapBean bean, WordInfo info) {
        if (info == null || TextUtils.isEmpty(info.getDocx())) {
            return null;
        }
        // An earlier normal recognition of this page is replaced.
        ScanImageHelper.deleteWordRecordsFor(bean, 1);
        String hashKey = String.valueOf(new IdGenerator().nextId());
        String dir = AppConstants.WORD_DIR + bean.getTaskId();
        ScanImageHelper.ensureDir(dir);
        File docx = new File(dir, hashKey + ".docx");
        FileUtil.writeBytesToFile(Base64.decode(info.getDocx(), Base64.DEFAULT), docx);

        WordRecordEntity record = new WordRecordEntity();
        record.setWordLocalId(hashKey);
        record.setWordShowName(hashKey);
        record.setWordLocalPath(docx.getAbsolutePath());
        record.setWordSize(FileUtil.getFileSize(docx));
        if (!TextUtils.isEmpty(info.getPdf())) {
            File pdf = new File(dir, hashKey + ".pdf");
            FileUtil.writeBytesToFile(Base64.decode(info.getPdf(), Base64.DEFAULT), pdf);
            record.setPdfLocalPath(pdf.getAbsolutePath());
        }
        record.setWordTotal(info.getWordsNumber());
        record.setWordSaveTime(info.getEconomizeMinute());
        record.setUserId(CommonUtil.getLoginUserId());
        record.setSelImageId(!TextUtils.isEmpty(bean.getLocalId()) ? bean.getLocalId() : String.valueOf(bean.getPicId()));
        record.setTaskId(bean.getTaskId());
        record.setTimestampLocal(System.currentTimeMillis());
        record.setOcrType(1);
        ScannerDbHelper.saveWord(record);
        return record;
    }
}
