/*
 * Static greenDAO helpers that query, save and delete scan results, their bitmaps, PDF and word
 * records, and camera settings through one shared DAO session. Every query filters on the
 * logged-in user id. Lookups that want one row return the first match or null. Bitmap list lookups
 * return null when nothing matches, while the other list lookups return the query's list as it is.
 * Deleting a result also deletes the bitmaps whose TaskId column matches the id passed to
 * deleteBitmapsByTaskId.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import cn.evledex.cloudscanner.db.BitmapBeanDao;
import cn.evledex.cloudscanner.db.CameraSettingEntityDao;
import cn.evledex.cloudscanner.db.PdfRecordEntityDao;
import cn.evledex.cloudscanner.db.ScannerResultEntityDao;
import cn.evledex.cloudscanner.db.WordRecordEntityDao;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.CameraSettingEntity;
import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

public class ScannerDbHelper {
    /**
     * Read once, when the class loads, from the DatabaseHolder singleton. Every method here goes
     * through this session.
     */
    public static AppDaoSession daoSession = DatabaseHolder.getInstance().daoSession;

    /**
     * There is no Deleted filter, so soft-deleted bitmaps are included. Returns null, not an empty
     * list, when the user has no bitmaps for the task.
     */
    public static ArrayList<BitmapBean> getBitmapsByTaskId(String taskId) {
        AbstractDao<BitmapBean, Long> dao = daoSession.bitmapBeanDao;
        QueryBuilder<BitmapBean> builder = dao.queryBuilder().where(BitmapBeanDao.Properties.User.eq(CommonUtil.getLoginUserId()), BitmapBeanDao.Properties.TaskId.eq(taskId));
        ArrayList<BitmapBean> data = null;
        if (!CommonUtil.isEmptyList(builder.list())) {
            data = (ArrayList<BitmapBean>) builder.list();
        }
        return data;
    }

    /**
     * Keeps non-deleted results flagged Update that have both a local id and a task id, newest
     * Date first. getLocalOnlyResults is the same query but keeps only results whose task id is
     * null.
     */
    public static List<ScannerResultEntity> getUpdatedResults() {
        AbstractDao<ScannerResultEntity, Long> dao = daoSession.scannerResultEntityDao;
        QueryBuilder<ScannerResultEntity> builder = dao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                ScannerResultEntityDao.Properties.Deleted.eq(false), ScannerResultEntityDao.Properties.Update.eq(true),
                ScannerResultEntityDao.Properties.Local_id.isNotNull(), ScannerResultEntityDao.Properties.Task_id.isNotNull())
                .orderDesc(ScannerResultEntityDao.Properties.Date);
        List<ScannerResultEntity> list = builder.list();
        return list;
    }

    /**
     * Only bitmaps that are not deleted and whose Download flag is false. Returns null when none
     * match.
     */
    public static ArrayList<BitmapBean> getUndownloadedBitmaps(String taskId) {
        AbstractDao<BitmapBean, Long> dao = daoSession.bitmapBeanDao;
        QueryBuilder<BitmapBean> builder = dao.queryBuilder().where(BitmapBeanDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                BitmapBeanDao.Properties.Download.eq(false),
                BitmapBeanDao.Properties.Deleted.eq(false),
                BitmapBeanDao.Properties.TaskId.eq(taskId));
        ArrayList<BitmapBean> data = null;
        if (!CommonUtil.isEmptyList(builder.list())) {
            data = (ArrayList<BitmapBean>) builder.list();
        }
        return data;
    }

    /**
     * Exact match on the show name, among PDF records that are not deleted. Gives an empty list,
     * not null, when nothing matches.
     */
    public static List<PdfRecordEntity> getPdfRecordsByName(String name) {
        AbstractDao<PdfRecordEntity, Long> dao = daoSession.pdfRecordEntityDao;
        QueryBuilder<PdfRecordEntity> where = dao.queryBuilder().where(PdfRecordEntityDao.Properties.User_id.eq(CommonUtil.getLoginUserId()),
                PdfRecordEntityDao.Properties.Pdf_show_name.eq(name),
                PdfRecordEntityDao.Properties.Delete.eq(false));
        List<PdfRecordEntity> list = where.list();
        return list;
    }

    /**
     * Picks the type-7 bitmap of a task, which getSortedBitmapsByTaskId leaves out. There is no
     * Deleted filter, and if several rows match, the first one the query returns is used.
     */
    public static BitmapBean getSpecialBitmapByTaskId(String taskId) {
        AbstractDao<BitmapBean, Long> dao = daoSession.bitmapBeanDao;
        QueryBuilder<BitmapBean> builder = dao.queryBuilder().where(BitmapBeanDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                BitmapBeanDao.Properties.Type.eq(7),
                BitmapBeanDao.Properties.TaskId.eq(taskId));
        BitmapBean data = null;
        if (!CommonUtil.isEmptyList(builder.list())) {
            data = builder.list().get(0);
        }
        return data;
    }

    public static ArrayList<BitmapBean> getSortedBitmapsByTaskId(String taskId) {
        AbstractDao<BitmapBean, Long> dao = daoSession.bitmapBeanDao;
        // Non-type-7, non-deleted bitmaps in ascending Index order, so the list follows page order
        // by Index.
        QueryBuilder<BitmapBean> builder = dao.queryBuilder().where(BitmapBeanDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                BitmapBeanDao.Properties.Type.notEq(7),
                BitmapBeanDao.Properties.Deleted.eq(false), BitmapBeanDao.Properties.TaskId.eq(taskId))
                .orderAsc(BitmapBeanDao.Properties.Index);
        ArrayList<BitmapBean> data = null;
        if (!CommonUtil.isEmptyList(builder.list())) {
            data = (ArrayList<BitmapBean>) builder.list();
        }
        return data;
    }

    /**
     * There is no Deleted filter here, so a soft-deleted result can be returned.
     */
    public static ScannerResultEntity getResultByTaskId(String taskId) {
        AbstractDao<ScannerResultEntity, Long> dao = daoSession.scannerResultEntityDao;
        QueryBuilder<ScannerResultEntity> builder = dao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                ScannerResultEntityDao.Properties.Task_id.eq(taskId));
        ScannerResultEntity entity = null;
        if (!CommonUtil.isEmptyList(builder.list())) {
            entity = builder.list().get(0);
        }
        return entity;
    }

    public static ScannerResultEntity getResultByLocalId(String localId) {
        AbstractDao<ScannerResultEntity, Long> dao = daoSession.scannerResultEntityDao;
        QueryBuilder<ScannerResultEntity> builder = dao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                ScannerResultEntityDao.Properties.Local_id.eq(localId));
        ScannerResultEntity entity = null;
        if (!CommonUtil.isEmptyList(builder.list())) {
            entity = builder.list().get(0);
        }
        return entity;
    }

    public static List<ScannerResultEntity> getResultsByName(String name) {
        AbstractDao<ScannerResultEntity, Long> dao = daoSession.scannerResultEntityDao;
        // A null or empty name returns every non-deleted result instead of matching names that are
        // empty.
        if (TextUtils.isEmpty(name)) {
            return getAllResults();
        }
        QueryBuilder<ScannerResultEntity> builder = dao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                ScannerResultEntityDao.Properties.Deleted.eq(false), ScannerResultEntityDao.Properties.Name.eq(name));
        List<ScannerResultEntity> list = builder.list();
        return list;
    }

    /**
     * local_id or task_id
     */
    public static ScannerResultEntity getResultByAnyId(String id) {
        AbstractDao<ScannerResultEntity, Long> dao = daoSession.scannerResultEntityDao;
        // The OR group is nested inside the user condition, giving user AND (local id OR task id).
        // If one row matches on local id and another on task id, whichever the query lists first
        // is returned.
        QueryBuilder<ScannerResultEntity> builder = dao.queryBuilder()
                .where(ScannerResultEntityDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                        dao.queryBuilder().or(ScannerResultEntityDao.Properties.Local_id.eq(id),
                                ScannerResultEntityDao.Properties.Task_id.eq(id)));
        ScannerResultEntity entity = null;
        if (!CommonUtil.isEmptyList(builder.list())) {
            entity = builder.list().get(0);
        }
        return entity;
    }

    public static List<ScannerResultEntity> searchResultsByName(String name) {
        AbstractDao<ScannerResultEntity, Long> dao = daoSession.scannerResultEntityDao;
        if (TextUtils.isEmpty(name)) {
            return getAllResults();
        }
        QueryBuilder<ScannerResultEntity> builder = dao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                ScannerResultEntityDao.Properties.Deleted.eq(false), ScannerResultEntityDao.Properties.Name.like("%" + name + "%"));
        List<ScannerResultEntity> list = builder.list();
        return list;
    }

    /**
     * Returns the first setting stored for this user and type, or null. Rows are tagged with the
     * user in saveCameraSetting.
     */
    public static CameraSettingEntity getCameraSettingByType(int type) {
        AbstractDao<CameraSettingEntity, Long> dao = daoSession.cameraSettingEntityDao;
        QueryBuilder<CameraSettingEntity> builder = dao.queryBuilder()
                .where(CameraSettingEntityDao.Properties.User.eq(CommonUtil.getLoginUserId()), CameraSettingEntityDao.Properties.Type.eq(type));
        CameraSettingEntity data = null;
        if (!CommonUtil.isEmptyList(builder.list())) {
            data = builder.list().get(0);
        }
        return data;
    }

    public static PdfRecordEntity getPdfRecordById(Long table_id) {
        // A null or zero id returns null without running a query.
        if (table_id == null || table_id == 0) {
            return null;
        }
        AbstractDao<PdfRecordEntity, Long> dao = daoSession.pdfRecordEntityDao;
        QueryBuilder<PdfRecordEntity> builder =
                dao.queryBuilder().where(PdfRecordEntityDao.Properties.User_id.eq(CommonUtil.getLoginUserId()), PdfRecordEntityDao.Properties.Delete.eq(false), PdfRecordEntityDao.Properties.Id.eq(table_id));
        PdfRecordEntity entity = null;
        if (builder != null && builder.list() != null && builder.list().size() > 0) {
            entity = builder.list().get(0);
        }
        return entity;
    }

    /**
     * Keeps results with both EditAble and Deleted true, i.e. editable results that are marked
     * deleted.
     */
    public static List<ScannerResultEntity> getEditableResults() {
        AbstractDao<ScannerResultEntity, Long> dao = daoSession.scannerResultEntityDao;
        QueryBuilder<ScannerResultEntity> builder = dao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                ScannerResultEntityDao.Properties.EditAble.eq(true), ScannerResultEntityDao.Properties.Deleted.eq(true));
        List<ScannerResultEntity> list = builder.list();
        return list;
    }

    public static List<WordRecordEntity> getWordRecords(String selImageId, int ocr_type) {
        // The id "0" returns null without querying, while a query with no rows returns an empty
        // list, so callers must handle both.
        if ("0".equals(selImageId)) {
            return null;
        }
        AbstractDao<WordRecordEntity, Long> dao = daoSession.wordRecordEntityDao;
        QueryBuilder<WordRecordEntity> builder = dao.queryBuilder().where(WordRecordEntityDao.Properties.SelImageId.eq(selImageId), WordRecordEntityDao.Properties.OcrType.eq(ocr_type), WordRecordEntityDao.Properties.UserId.eq(CommonUtil.getLoginUserId()));
        List<WordRecordEntity> list = builder.list();
        return list;
    }

    public static List<PdfRecordEntity> getPdfRecords(String taskId, String localId) {
        AbstractDao<PdfRecordEntity, Long> dao = daoSession.pdfRecordEntityDao;
        List<PdfRecordEntity> list;
        // When both ids are null, every non-deleted PDF record of the user is returned. Otherwise
        // a non-null localId takes priority and taskId is used only when localId is null. Either
        // way the newest Timestamp_local comes first.
        if (taskId == null && localId == null) {
            QueryBuilder<PdfRecordEntity> builder = dao.queryBuilder().where(PdfRecordEntityDao.Properties.User_id.eq(CommonUtil.getLoginUserId()),
                    PdfRecordEntityDao.Properties.Delete.eq(false)).orderDesc(PdfRecordEntityDao.Properties.Timestamp_local);
            list = builder.list();
        } else {
            QueryBuilder<PdfRecordEntity> builder = dao.queryBuilder().where(PdfRecordEntityDao.Properties.User_id.eq(CommonUtil.getLoginUserId()), PdfRecordEntityDao.Properties.Delete.eq(false), (localId == null ? PdfRecordEntityDao.Properties.Task_id.eq(taskId) : PdfRecordEntityDao.Properties.Local_id.eq(localId))).orderDesc(PdfRecordEntityDao.Properties.Timestamp_local);
            list = builder.list();
        }
        return list;
    }

    public static List<WordRecordEntity> getWordRecordsByTaskId(String selImageId, String taskId, int ocr_type) {
        // Returns an empty list if either id is null.
        if (selImageId == null || taskId == null) {
            return new ArrayList<>();
        }
        AbstractDao<WordRecordEntity, Long> dao = daoSession.wordRecordEntityDao;
        // SelImageId is matched as one element of a comma-separated list. For id "5" the patterns
        // accept "5", "3,5", "3,5,8" and "5,8", but not "15" or "3,55".
        QueryBuilder<WordRecordEntity> builder = dao.queryBuilder().where(WordRecordEntityDao.Properties.TaskId.eq(taskId), WordRecordEntityDao.Properties.UserId.eq(CommonUtil.getLoginUserId()), WordRecordEntityDao.Properties.OcrType.eq(ocr_type), dao.queryBuilder().or(WordRecordEntityDao.Properties.SelImageId.eq(selImageId), WordRecordEntityDao.Properties.SelImageId.like("%," + selImageId), WordRecordEntityDao.Properties.SelImageId.like("%," + selImageId + ",%"), WordRecordEntityDao.Properties.SelImageId.like(selImageId + ",%")));
        List<WordRecordEntity> list = builder.list();
        return list;
    }

    public static List<PdfRecordEntity> removePdfRecords(ScannerResultEntity... entities) {
        AbstractDao<PdfRecordEntity, Long> dao = daoSession.pdfRecordEntityDao;
        ArrayList<String> taskIds = new ArrayList<>();
        ArrayList<String> localIds = new ArrayList<>();
        // Empty or null ids are skipped, so each entity adds its task id, its local id, both or
        // neither to the filters.
        for (ScannerResultEntity entity : entities) {
            if (!TextUtils.isEmpty(entity.getTask_id())) {
                taskIds.add(entity.getTask_id());
            }
            if (!TextUtils.isEmpty(entity.getLocal_id())) {
                localIds.add(entity.getLocal_id());
            }
        }
        QueryBuilder<PdfRecordEntity> builder = dao.queryBuilder().where(PdfRecordEntityDao.Properties.User_id.eq(CommonUtil.getLoginUserId()),
                dao.queryBuilder().or(PdfRecordEntityDao.Properties.Task_id.in(taskIds), PdfRecordEntityDao.Properties.Local_id.in(localIds)));
        List<PdfRecordEntity> list = builder.list();
        // All matching records are deleted in one transaction, and the deleted entities are
        // returned to the caller.
        dao.deleteInTx(list);
        return list;
    }

    public static void saveBitmap(BitmapBean bitmap) {
        if (bitmap == null) {
            return;
        }
        AbstractDao<BitmapBean, Long> dao = daoSession.bitmapBeanDao;
        // insertOrReplace overwrites a row with the same key. Unlike saveCameraSetting, this does
        // not set the user, so the bean must already carry it to show up in the user-filtered
        // queries.
        dao.insertOrReplace(bitmap);
    }

    public static void saveCameraSetting(CameraSettingEntity entity) {
        if (entity == null) {
            return;
        }
        AbstractDao<CameraSettingEntity, Long> dao = daoSession.cameraSettingEntityDao;
        // The user is stamped here so that getCameraSettingByType, which filters on it, can find
        // the row.
        entity.setUser(CommonUtil.getLoginUserId());
        dao.insertOrReplace(entity);
    }

    public static void savePdfRecord(PdfRecordEntity entity) {
        AbstractDao<PdfRecordEntity, Long> dao = daoSession.pdfRecordEntityDao;
        dao.insertOrReplace(entity);
    }

    public static void deleteResult(ScannerResultEntity entity) {
        AbstractDao<ScannerResultEntity, Long> dao = daoSession.scannerResultEntityDao;
        dao.delete(entity);
        // The result's local id is used as the TaskId key when its bitmaps are removed.
        deleteBitmapsByTaskId(entity.getLocal_id());
    }

    public static void updateResult(ScannerResultEntity entity, boolean renew_date_when_update) {
        if (entity == null) {
            return;
        }
        AbstractDao<ScannerResultEntity, Long> dao = daoSession.scannerResultEntityDao;
        if (renew_date_when_update) {
            // The date is stored as a string of the form "yyyy-MM-dd HH:mm:ss", and both
            // getUpdatedResults and getLocalOnlyResults sort on it.
            entity.setDate(CommonUtil.getDateString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        }
        dao.update(entity);
    }

    public static void deleteWord(WordRecordEntity entity) {
        Log.e("greenDao", "deleteWord:" + entity.getWordLocalPath());
        AbstractDao<WordRecordEntity, Long> dao = daoSession.wordRecordEntityDao;
        dao.delete(entity);
    }

    public static void deleteBitmapByLocalId(String localId) {
        AbstractDao<BitmapBean, Long> dao = daoSession.bitmapBeanDao;
        QueryBuilder<BitmapBean> builder = dao.queryBuilder().where(BitmapBeanDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                BitmapBeanDao.Properties.LocalId.eq(localId));
        dao.deleteInTx(builder.list());
    }

    /**
     * Removes the results in one transaction first, then their bitmaps with one delete per result.
     */
    public static void deleteResults(List<ScannerResultEntity> list) {
        AbstractDao<ScannerResultEntity, Long> dao = daoSession.scannerResultEntityDao;
        dao.deleteInTx(list);
        for (ScannerResultEntity entity : list) {
            // Editable results key their bitmaps by local id, and the others by task id.
            deleteBitmapsByTaskId(entity.getEditAble() ? entity.getLocal_id() : entity.getTask_id());
        }
    }

    public static List<ScannerResultEntity> getNonEditableResults() {
        AbstractDao<ScannerResultEntity, Long> dao = daoSession.scannerResultEntityDao;
        // Keeps results that are marked deleted and whose EditAble is not true.
        QueryBuilder<ScannerResultEntity> builder = dao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                ScannerResultEntityDao.Properties.EditAble.notEq(true), ScannerResultEntityDao.Properties.Deleted.eq(true));
        List<ScannerResultEntity> list = builder.list();
        return list;
    }

    public static void updateBitmap(BitmapBean bitmap) {
        if (bitmap == null) {
            return;
        }
        AbstractDao<BitmapBean, Long> dao = daoSession.bitmapBeanDao;
        dao.update(bitmap);
    }

    public static void saveWord(WordRecordEntity entity) {
        AbstractDao<WordRecordEntity, Long> dao = daoSession.wordRecordEntityDao;
        dao.insertOrReplace(entity);
    }

    public static void deleteBitmapByPicId(String picId) {
        AbstractDao<BitmapBean, Long> dao = daoSession.bitmapBeanDao;
        QueryBuilder<BitmapBean> builder = dao.queryBuilder().where(BitmapBeanDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                BitmapBeanDao.Properties.PicId.eq(picId));
        dao.deleteInTx(builder.list());
    }

    /**
     * A null list is ignored. Otherwise all bitmaps are inserted or replaced in one transaction.
     */
    public static void saveBitmaps(List<BitmapBean> bitmaps) {
        if (bitmaps == null) {
            return;
        }
        AbstractDao<BitmapBean, Long> dao = daoSession.bitmapBeanDao;
        dao.insertOrReplaceInTx(bitmaps);
    }

    public static List<ScannerResultEntity> getRenamedResults() {
        AbstractDao<ScannerResultEntity, Long> dao = daoSession.scannerResultEntityDao;
        // Keeps non-deleted results whose Rename flag is set.
        QueryBuilder<ScannerResultEntity> builder = dao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                ScannerResultEntityDao.Properties.Deleted.eq(false), ScannerResultEntityDao.Properties.Rename.eq(true));
        List<ScannerResultEntity> list = builder.list();
        return list;
    }

    /**
     * The argument is compared with the TaskId column. deleteResult, deleteResults and
     * deleteResultByLocalId pass local ids here as well.
     */
    public static void deleteBitmapsByTaskId(String taskId) {
        AbstractDao<BitmapBean, Long> dao = daoSession.bitmapBeanDao;
        QueryBuilder<BitmapBean> builder = dao.queryBuilder().where(BitmapBeanDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                BitmapBeanDao.Properties.TaskId.eq(taskId));
        // Skips the delete call when the query finds no rows.
        if (!builder.list().isEmpty()) {
            dao.deleteInTx(builder.list());
        }
    }

    public static List<ScannerResultEntity> getLocalOnlyResults() {
        AbstractDao<ScannerResultEntity, Long> dao = daoSession.scannerResultEntityDao;
        // Task_id is null, so these are results that have a local id but no task id yet.
        QueryBuilder<ScannerResultEntity> builder = dao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                ScannerResultEntityDao.Properties.Deleted.eq(false), ScannerResultEntityDao.Properties.Update.eq(true),
                ScannerResultEntityDao.Properties.Local_id.isNotNull(), ScannerResultEntityDao.Properties.Task_id.isNull())
                .orderDesc(ScannerResultEntityDao.Properties.Date);
        List<ScannerResultEntity> list = builder.list();
        return list;
    }

    public static void deleteResultByLocalId(String localId) {
        AbstractDao<ScannerResultEntity, Long> dao = daoSession.scannerResultEntityDao;
        QueryBuilder<ScannerResultEntity> builder = dao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                ScannerResultEntityDao.Properties.Local_id.eq(localId));
        // Only the first matching result is deleted. Bitmaps with TaskId equal to the local id are
        // removed only when a result was found.
        if (builder != null && builder.list() != null && builder.list().size() > 0) {
            dao.delete(builder.list().get(0));
            deleteBitmapsByTaskId(localId);
        }
    }

    public static List<ScannerResultEntity> getAllResults() {
        AbstractDao<ScannerResultEntity, Long> dao = daoSession.scannerResultEntityDao;
        // Every non-deleted result of the user, with no sort order. getResultsByName and
        // searchResultsByName fall back to this when the name is empty.
        QueryBuilder<ScannerResultEntity> builder = dao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                ScannerResultEntityDao.Properties.Deleted.eq(false));
        List<ScannerResultEntity> list = builder.list();
        return list;
    }

    public static void deleteResultByTaskId(String taskId) {
        AbstractDao<ScannerResultEntity, Long> dao = daoSession.scannerResultEntityDao;
        QueryBuilder<ScannerResultEntity> builder = dao.queryBuilder().where(ScannerResultEntityDao.Properties.User.eq(CommonUtil.getLoginUserId()),
                ScannerResultEntityDao.Properties.Task_id.eq(taskId));
        // Deletes only the first result with this task id, then the bitmaps whose TaskId is the
        // same value.
        if (builder != null && builder.list() != null && builder.list().size() > 0) {
            dao.delete(builder.list().get(0));
            deleteBitmapsByTaskId(taskId);
        }
    }
}
