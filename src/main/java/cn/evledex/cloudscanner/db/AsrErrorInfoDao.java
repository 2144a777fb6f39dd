/*
 * Maps AsrErrorInfo2 objects to rows of the ASR_ERROR_INFO SQLite table through greenDAO's
 * AbstractDao, which calls these hooks when it inserts, updates and loads entities. On writes,
 * bindValues copies the entity's fields into statement parameters 1 to 7. On reads, readEntity
 * copies cursor columns back into the fields, in the same column order fixed by Properties and
 * createTable. The generated _id comes back through updateKeyAfterInsert and is then seen by
 * getKey and hasKey. Every column except _id is nullable text.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.AppDaoSession;
import unnamed.AsrErrorInfo2;

/**
 * DAO for table "ASR_ERROR_INFO".
*/
public class AsrErrorInfoDao extends AbstractDao<AsrErrorInfo2, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ASR_ERROR_INFO";

    /**
     * Properties of entity AsrErrorInfo2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position: it is the offset readEntity adds and one less
         * than the bindValues index, so Id is column 0 and parameter 1. The true flag marks _id as
         * the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property AppId = new Property(2, String.class, "appId", false, "APP_ID");
        public final static Property ErrorInfo = new Property(3, String.class, "errorInfo", false, "ERROR_INFO");
        public final static Property UserType = new Property(4, String.class, "userType", false, "USER_TYPE");
        public final static Property AbendTime = new Property(5, String.class, "abendTime", false, "ABEND_TIME");
        public final static Property AppType = new Property(6, String.class, "appType", false, "APP_TYPE");
    }


    public AsrErrorInfoDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS and leaves an existing
        // table untouched; with false, creating over an existing table fails in SQLite.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ASR_ERROR_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"APP_ID\" TEXT," + // 2: appId
                "\"ERROR_INFO\" TEXT," + // 3: errorInfo
                "\"USER_TYPE\" TEXT," + // 4: userType
                "\"ABEND_TIME\" TEXT," + // 5: abendTime
                "\"APP_TYPE\" TEXT);"); // 6: appType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS turns dropping a missing table into a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASR_ERROR_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, AsrErrorInfo2 entity) {
        // Clearing first resets every parameter to NULL, so a field skipped below because it is
        // null stays NULL instead of keeping the value bound for the previous entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT column picks the next row id
        // on insert.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String appId = entity.appId;
        if (appId != null) {
            stmt.bindString(3, appId);
        }
 
        String errorInfo = entity.errorInfo;
        if (errorInfo != null) {
            stmt.bindString(4, errorInfo);
        }
 
        String userType = entity.userType;
        if (userType != null) {
            stmt.bindString(5, userType);
        }
 
        String abendTime = entity.abendTime;
        if (abendTime != null) {
            stmt.bindString(6, abendTime);
        }
 
        String appType = entity.appType;
        if (appType != null) {
            stmt.bindString(7, appType);
        }
    }

    /**
     * Binds exactly like the DatabaseStatement overload but on Android's raw statement type; both
     * must change together so either path writes the same columns.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, AsrErrorInfo2 entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String appId = entity.appId;
        if (appId != null) {
            stmt.bindString(3, appId);
        }
 
        String errorInfo = entity.errorInfo;
        if (errorInfo != null) {
            stmt.bindString(4, errorInfo);
        }
 
        String userType = entity.userType;
        if (userType != null) {
            stmt.bindString(5, userType);
        }
 
        String abendTime = entity.abendTime;
        if (abendTime != null) {
            stmt.bindString(6, abendTime);
        }
 
        String appType = entity.appType;
        if (appType != null) {
            stmt.bindString(7, appType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row; a NULL _id gives a
        // null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AsrErrorInfo2 readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 6, and each column is null-checked so SQL NULL
        // becomes Java null.
        AsrErrorInfo2 entity = new AsrErrorInfo2(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // errorInfo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // abendTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // appType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AsrErrorInfo2 entity, int offset) {
        // Refills an existing object in place instead of creating one, with the same offsets as
        // the overload above.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.appId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.errorInfo = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.userType = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.abendTime = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.appType = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(AsrErrorInfo2 entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it in the entity makes later updates
        // or deletes of this object target that row.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AsrErrorInfo2 entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AsrErrorInfo2 entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert after an insert.
        return entity.id != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
