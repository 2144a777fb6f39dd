/*
 * Maps BitmapBean objects to rows of the BITMAP_BEAN table through greenDAO's AbstractDao, which
 * calls these hooks to build insert and update parameters and to turn cursor rows back into beans.
 * Each of the 29 properties has one position that is shared by several places. That position is
 * the column order in createTable, the cursor offset in both readEntity overloads, and one less
 * than the parameter index in both bindValues overloads. Nullable fields are text or the Long id,
 * and these are bound or read only when they are non-null. Primitive int, long and boolean fields
 * use NOT NULL integer columns and are always written. The _id assigned by SQLite on insert is
 * written back through updateKeyAfterInsert.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.AppDaoSession;

/**
 * DAO for table "BITMAP_BEAN".
*/
public class BitmapBeanDao extends AbstractDao<BitmapBean, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "BITMAP_BEAN";

    /**
     * Properties of entity BitmapBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position and cursor offset; the bind index is one
         * higher, so Id is column 0 and parameter 1. Only Id carries the primary-key flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User = new Property(1, String.class, "user", false, "USER");
        /**
         * sortNum is a primitive int, so its column is NOT NULL and readEntity reads it without a
         * null check.
         */
        public final static Property SortNum = new Property(2, int.class, "sortNum", false, "SORT_NUM");
        public final static Property TaskId = new Property(3, String.class, "taskId", false, "TASK_ID");
        public final static Property LocalId = new Property(4, String.class, "localId", false, "LOCAL_ID");
        /**
         * picId and pic_size are primitive longs, so they are bound and read as full 64-bit
         * values.
         */
        public final static Property PicId = new Property(5, long.class, "picId", false, "PIC_ID");
        public final static Property Source = new Property(6, String.class, "source", false, "SOURCE");
        public final static Property OriginPath = new Property(7, String.class, "originPath", false, "ORIGIN_PATH");
        public final static Property TrimPath = new Property(8, String.class, "trimPath", false, "TRIM_PATH");
        public final static Property EnhancePath = new Property(9, String.class, "enhancePath", false, "ENHANCE_PATH");
        public final static Property Name = new Property(10, String.class, "name", false, "NAME");
        public final static Property Url = new Property(11, String.class, "url", false, "URL");
        public final static Property Time_stamp = new Property(12, String.class, "time_stamp", false, "TIME_STAMP");
        public final static Property FrontUpdateTime = new Property(13, String.class, "frontUpdateTime", false, "FRONT_UPDATE_TIME");
        public final static Property Pic_corner = new Property(14, String.class, "pic_corner", false, "PIC_CORNER");
        public final static Property Pic_size = new Property(15, long.class, "pic_size", false, "PIC_SIZE");
        /**
         * Maps to the column INDEX, a reserved SQL word; this works because every column name in
         * the SQL here is double-quoted.
         */
        public final static Property Index = new Property(16, int.class, "index", false, "INDEX");
        public final static Property Type = new Property(17, int.class, "type", false, "TYPE");
        public final static Property Rotate = new Property(18, int.class, "rotate", false, "ROTATE");
        public final static Property Enhance = new Property(19, int.class, "enhance", false, "ENHANCE");
        public final static Property Upload_status = new Property(20, int.class, "upload_status", false, "UPLOAD_STATUS");
        public final static Property Update_type = new Property(21, int.class, "update_type", false, "UPDATE_TYPE");
        public final static Property Fail_num = new Property(22, int.class, "fail_num", false, "FAIL_NUM");
        public final static Property Pic_type = new Property(23, int.class, "pic_type", false, "PIC_TYPE");
        /**
         * The four boolean properties from ordinal 24 to 27 are stored as INTEGER 1 or 0.
         */
        public final static Property IsCrop = new Property(24, boolean.class, "isCrop", false, "IS_CROP");
        public final static Property Deleted = new Property(25, boolean.class, "deleted", false, "DELETED");
        public final static Property Download = new Property(26, boolean.class, "download", false, "DOWNLOAD");
        public final static Property IsOld = new Property(27, boolean.class, "isOld", false, "IS_OLD");
        /**
         * This is the last property, at ordinal 28. A new property would take ordinal 29 and bind
         * index 30, and it must also be added to createTable, both bindValues overloads and both
         * readEntity overloads.
         */
        public final static Property ViewCropBounds = new Property(28, String.class, "viewCropBounds", false, "VIEW_CROP_BOUNDS");
    }


    /**
     * The session goes to AbstractDao; this class holds no fields of its own beyond constants.
     */
    public BitmapBeanDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS, so an existing table is
        // left as is; with false an existing table makes SQLite fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive-backed columns are declared NOT NULL while text columns accept NULL, matching
        // which fields bindValues may skip and which readEntity null-checks.
        db.execSQL("CREATE TABLE " + constraint + "\"BITMAP_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER\" TEXT," + // 1: user
                "\"SORT_NUM\" INTEGER NOT NULL ," + // 2: sortNum
                "\"TASK_ID\" TEXT," + // 3: taskId
                "\"LOCAL_ID\" TEXT," + // 4: localId
                "\"PIC_ID\" INTEGER NOT NULL ," + // 5: picId
                "\"SOURCE\" TEXT," + // 6: source
                "\"ORIGIN_PATH\" TEXT," + // 7: originPath
                "\"TRIM_PATH\" TEXT," + // 8: trimPath
                "\"ENHANCE_PATH\" TEXT," + // 9: enhancePath
                "\"NAME\" TEXT," + // 10: name
                "\"URL\" TEXT," + // 11: url
                "\"TIME_STAMP\" TEXT," + // 12: time_stamp
                "\"FRONT_UPDATE_TIME\" TEXT," + // 13: frontUpdateTime
                "\"PIC_CORNER\" TEXT," + // 14: pic_corner
                "\"PIC_SIZE\" INTEGER NOT NULL ," + // 15: pic_size
                "\"INDEX\" INTEGER NOT NULL ," + // 16: index
                "\"TYPE\" INTEGER NOT NULL ," + // 17: type
                "\"ROTATE\" INTEGER NOT NULL ," + // 18: rotate
                "\"ENHANCE\" INTEGER NOT NULL ," + // 19: enhance
                "\"UPLOAD_STATUS\" INTEGER NOT NULL ," + // 20: upload_status
                "\"UPDATE_TYPE\" INTEGER NOT NULL ," + // 21: update_type
                "\"FAIL_NUM\" INTEGER NOT NULL ," + // 22: fail_num
                "\"PIC_TYPE\" INTEGER NOT NULL ," + // 23: pic_type
                "\"IS_CROP\" INTEGER NOT NULL ," + // 24: isCrop
                "\"DELETED\" INTEGER NOT NULL ," + // 25: deleted
                "\"DOWNLOAD\" INTEGER NOT NULL ," + // 26: download
                "\"IS_OLD\" INTEGER NOT NULL ," + // 27: isOld
                "\"VIEW_CROP_BOUNDS\" TEXT);"); // 28: viewCropBounds
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS makes dropping a missing table a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BITMAP_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, BitmapBean entity) {
        // Resets all 29 parameters to NULL first, so a text field skipped below because it is null
        // does not inherit the previous bean's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, letting the AUTOINCREMENT column assign the next row
        // id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(2, user);
        }
        // Primitive fields are bound unconditionally, since they cannot be null and their columns
        // are NOT NULL.
        stmt.bindLong(3, entity.getSortNum());
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(4, taskId);
        }
 
        String localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindString(5, localId);
        }
        // Parameter 6 is picId; the index is always the property ordinal 5 plus one.
        stmt.bindLong(6, entity.getPicId());
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(7, source);
        }
 
        String originPath = entity.getOriginPath();
        if (originPath != null) {
            stmt.bindString(8, originPath);
        }
 
        String trimPath = entity.getTrimPath();
        if (trimPath != null) {
            stmt.bindString(9, trimPath);
        }
 
        String enhancePath = entity.getEnhancePath();
        if (enhancePath != null) {
            stmt.bindString(10, enhancePath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(11, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(12, url);
        }
 
        String time_stamp = entity.getTime_stamp();
        if (time_stamp != null) {
            stmt.bindString(13, time_stamp);
        }
 
        String frontUpdateTime = entity.getFrontUpdateTime();
        if (frontUpdateTime != null) {
            stmt.bindString(14, frontUpdateTime);
        }
 
        String pic_corner = entity.getPic_corner();
        if (pic_corner != null) {
            stmt.bindString(15, pic_corner);
        }
        // The int fields bound from here to parameter 24 are widened to long by bindLong; their
        // values are unchanged.
        stmt.bindLong(16, entity.getPic_size());
        stmt.bindLong(17, entity.getIndex());
        stmt.bindLong(18, entity.getType());
        stmt.bindLong(19, entity.getRotate());
        stmt.bindLong(20, entity.getEnhance());
        stmt.bindLong(21, entity.getUpload_status());
        stmt.bindLong(22, entity.getUpdate_type());
        stmt.bindLong(23, entity.getFail_num());
        stmt.bindLong(24, entity.getPic_type());
        // Booleans become 1L or 0L; for example, isCrop true binds 1 at parameter 25, and deleted
        // false binds 0 at parameter 26.
        stmt.bindLong(25, entity.getIsCrop() ? 1L: 0L);
        stmt.bindLong(26, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(27, entity.getDownload() ? 1L: 0L);
        stmt.bindLong(28, entity.getIsOld() ? 1L: 0L);
 
        // The only nullable field after the booleans, at parameter 29.
        String viewCropBounds = entity.getViewCropBounds();
        if (viewCropBounds != null) {
            stmt.bindString(29, viewCropBounds);
        }
    }

    /**
     * Binds exactly like the DatabaseStatement overload but on Android's raw statement type; keep
     * the two identical so both write paths fill the same columns.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, BitmapBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(2, user);
        }
        stmt.bindLong(3, entity.getSortNum());
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(4, taskId);
        }
 
        String localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindString(5, localId);
        }
        stmt.bindLong(6, entity.getPicId());
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(7, source);
        }
 
        String originPath = entity.getOriginPath();
        if (originPath != null) {
            stmt.bindString(8, originPath);
        }
 
        String trimPath = entity.getTrimPath();
        if (trimPath != null) {
            stmt.bindString(9, trimPath);
        }
 
        String enhancePath = entity.getEnhancePath();
        if (enhancePath != null) {
            stmt.bindString(10, enhancePath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(11, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(12, url);
        }
 
        String time_stamp = entity.getTime_stamp();
        if (time_stamp != null) {
            stmt.bindString(13, time_stamp);
        }
 
        String frontUpdateTime = entity.getFrontUpdateTime();
        if (frontUpdateTime != null) {
            stmt.bindString(14, frontUpdateTime);
        }
 
        String pic_corner = entity.getPic_corner();
        if (pic_corner != null) {
            stmt.bindString(15, pic_corner);
        }
        stmt.bindLong(16, entity.getPic_size());
        stmt.bindLong(17, entity.getIndex());
        stmt.bindLong(18, entity.getType());
        stmt.bindLong(19, entity.getRotate());
        stmt.bindLong(20, entity.getEnhance());
        stmt.bindLong(21, entity.getUpload_status());
        stmt.bindLong(22, entity.getUpdate_type());
        stmt.bindLong(23, entity.getFail_num());
        stmt.bindLong(24, entity.getPic_type());
        stmt.bindLong(25, entity.getIsCrop() ? 1L: 0L);
        stmt.bindLong(26, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(27, entity.getDownload() ? 1L: 0L);
        stmt.bindLong(28, entity.getIsOld() ? 1L: 0L);
 
        String viewCropBounds = entity.getViewCropBounds();
        if (viewCropBounds != null) {
            stmt.bindString(29, viewCropBounds);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this bean's first column sits in the cursor row, so reads still line up
        // when other columns come first; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BitmapBean readEntity(Cursor cursor, int offset) {
        // Arguments must follow the BitmapBean constructor's parameter order, which here equals
        // column order 0 to 28. Text columns and the id are null-checked so that SQL NULL becomes
        // Java null. The NOT NULL numeric columns are read directly. Boolean columns are read as
        // shorts, so a stored 1 yields true and 0 yields false.
        BitmapBean entity = new BitmapBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user
            cursor.getInt(offset + 2), // sortNum
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // taskId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // localId
            cursor.getLong(offset + 5), // picId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // source
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // originPath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // trimPath
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // enhancePath
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // url
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // time_stamp
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // frontUpdateTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // pic_corner
            cursor.getLong(offset + 15), // pic_size
            cursor.getInt(offset + 16), // index
            cursor.getInt(offset + 17), // type
            cursor.getInt(offset + 18), // rotate
            cursor.getInt(offset + 19), // enhance
            cursor.getInt(offset + 20), // upload_status
            cursor.getInt(offset + 21), // update_type
            cursor.getInt(offset + 22), // fail_num
            cursor.getInt(offset + 23), // pic_type
            cursor.getShort(offset + 24) != 0, // isCrop
            cursor.getShort(offset + 25) != 0, // deleted
            cursor.getShort(offset + 26) != 0, // download
            cursor.getShort(offset + 27) != 0, // isOld
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28) // viewCropBounds
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BitmapBean entity, int offset) {
        // Overwrites every field of an existing bean through its setters, using the same offsets
        // and conversions as the constructor-based overload, so the two must be edited together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSortNum(cursor.getInt(offset + 2));
        entity.setTaskId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPicId(cursor.getLong(offset + 5));
        entity.setSource(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOriginPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTrimPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEnhancePath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTime_stamp(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFrontUpdateTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPic_corner(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // pic_size uses getLong to keep the full long range, while the int fields below use
        // getInt.
        entity.setPic_size(cursor.getLong(offset + 15));
        entity.setIndex(cursor.getInt(offset + 16));
        entity.setType(cursor.getInt(offset + 17));
        entity.setRotate(cursor.getInt(offset + 18));
        entity.setEnhance(cursor.getInt(offset + 19));
        entity.setUpload_status(cursor.getInt(offset + 20));
        entity.setUpdate_type(cursor.getInt(offset + 21));
        entity.setFail_num(cursor.getInt(offset + 22));
        entity.setPic_type(cursor.getInt(offset + 23));
        // Any nonzero stored value reads as true, the inverse of the 1L/0L written by bindValues.
        entity.setIsCrop(cursor.getShort(offset + 24) != 0);
        entity.setDeleted(cursor.getShort(offset + 25) != 0);
        entity.setDownload(cursor.getShort(offset + 26) != 0);
        entity.setIsOld(cursor.getShort(offset + 27) != 0);
        entity.setViewCropBounds(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(BitmapBean entity, long rowId) {
        // rowId is the id SQLite assigned to the new row; setting it makes later updates or
        // deletes of this bean target that row and makes hasKey return true.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BitmapBean entity) {
        // A null bean yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(BitmapBean entity) {
        // True once an id exists, whether set by the caller, loaded by readEntity or assigned by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Declared final, so subclasses cannot change this answer.
        return true;
    }
    
}
