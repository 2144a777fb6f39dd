/*
 * Maps ScannerResultEntity objects to rows of the SCANNER_RESULT_ENTITY SQLite table on top of
 * greenDAO's AbstractDao. One column sequence ties together the Properties ordinals, the column
 * list in createTable, the bind slots in both bindValues overloads (ordinal plus one) and the
 * cursor offsets in readKey and readEntity. Nullable object fields are bound only when non-null
 * and are read back through isNull checks. The int, long and boolean fields are always bound, and
 * their columns are NOT NULL. After an insert, updateKeyAfterInsert copies the assigned row id
 * into the entity, which is where getKey and hasKey later find it.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.AppDaoSession;

/**
 * DAO for table SCANNER_RESULT_ENTITY.
 */
@SuppressWarnings({"unchecked", "PointlessBooleanExpression"})
public class ScannerResultEntityDao extends AbstractDao {

    // The table name appears here unquoted, while createTable and dropTable write it in double
    // quotes.
    public static final String TABLENAME = "SCANNER_RESULT_ENTITY";

    /**
     * Properties of entity ScannerResultEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive int, so MAX_NUM is NOT NULL and always bound: an unset value is stored as 0,
         * never as NULL.
         */
        public final static Property MaxNum = new Property(1, int.class, "maxNum", false, "MAX_NUM");
        public final static Property User = new Property(2, String.class, "user", false, "USER");
        public final static Property Local_id = new Property(3, String.class, "local_id", false, "LOCAL_ID");
        public final static Property Task_id = new Property(4, String.class, "task_id", false, "TASK_ID");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        /**
         * Despite its name, this is a String property stored as TEXT with no date conversion,
         * unlike the two Long timestamps that follow.
         */
        public final static Property Date = new Property(6, String.class, "date", false, "DATE");
        public final static Property ImageUrl = new Property(7, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * Primitive long, so THUMP_SIZE is NOT NULL and always bound.
         */
        public final static Property Thump_size = new Property(8, long.class, "thump_size", false, "THUMP_SIZE");
        /**
         * Time_stamp and Time_stamp_local are boxed Longs, so their columns accept NULL and keep
         * "no value" distinct from 0.
         */
        public final static Property Time_stamp = new Property(9, Long.class, "time_stamp", false, "TIME_STAMP");
        public final static Property Time_stamp_local = new Property(10, Long.class, "time_stamp_local", false, "TIME_STAMP_LOCAL");
        public final static Property Type = new Property(11, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        public final static Property Num = new Property(13, int.class, "num", false, "NUM");
        public final static Property SortNum = new Property(14, String.class, "sortNum", false, "SORT_NUM");
        /**
         * The four boolean properties from Deleted to EditAble are stored as INTEGER 1 or 0 in NOT
         * NULL columns.
         */
        public final static Property Deleted = new Property(15, boolean.class, "deleted", false, "DELETED");
        public final static Property Update = new Property(16, boolean.class, "update", false, "UPDATE");
        public final static Property Rename = new Property(17, boolean.class, "rename", false, "RENAME");
        public final static Property EditAble = new Property(18, boolean.class, "editAble", false, "EDIT_ABLE");
    }

    // Both arguments pass unchanged to AbstractDao, and this class holds no other state.
    public ScannerResultEntityDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table. With false, it
        // fails there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // LOCAL_ID and TASK_ID are UNIQUE, so SQLite rejects a second row that reuses either
        // non-null value, though several rows may hold NULL. UPDATE is an SQL keyword, which is
        // why every column name here is double-quoted, and other SQL on this table must quote it
        // too.
        db.execSQL("CREATE TABLE " + constraint + "\"SCANNER_RESULT_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MAX_NUM\" INTEGER NOT NULL ," + // 1: maxNum
                "\"USER\" TEXT," + // 2: user
                "\"LOCAL_ID\" TEXT UNIQUE ," + // 3: local_id
                "\"TASK_ID\" TEXT UNIQUE ," + // 4: task_id
                "\"NAME\" TEXT," + // 5: name
                "\"DATE\" TEXT," + // 6: date
                "\"IMAGE_URL\" TEXT," + // 7: imageUrl
                "\"THUMP_SIZE\" INTEGER NOT NULL ," + // 8: thump_size
                "\"TIME_STAMP\" INTEGER," + // 9: time_stamp
                "\"TIME_STAMP_LOCAL\" INTEGER," + // 10: time_stamp_local
                "\"TYPE\" INTEGER NOT NULL ," + // 11: type
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"NUM\" INTEGER NOT NULL ," + // 13: num
                "\"SORT_NUM\" TEXT," + // 14: sortNum
                "\"DELETED\" INTEGER NOT NULL ," + // 15: deleted
                "\"UPDATE\" INTEGER NOT NULL ," + // 16: update
                "\"RENAME\" INTEGER NOT NULL ," + // 17: rename
                "\"EDIT_ABLE\" INTEGER NOT NULL );"); // 18: editAble
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails, and the rows are gone in either
        // case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCANNER_RESULT_ENTITY\"";
        db.execSQL(sql);
    }

    // Fills slots 1 to 19 through Android's SQLiteStatement, with slot n holding the property of
    // ordinal n-1. It must stay in step with the DatabaseStatement overload below.
    @Override
    public void bindValues(SQLiteStatement stmt, Object entity1) {
        ScannerResultEntity entity = (ScannerResultEntity) entity1;

        // Clearing first sets every slot to NULL, so a skipped null field stores NULL instead of a
        // value left from the previous entity bound to this reused statement.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, so SQLite assigns the next AUTOINCREMENT id, and
        // updateKeyAfterInsert writes it back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMaxNum());

        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(3, user);
        }

        String local_id = entity.getLocal_id();
        if (local_id != null) {
            stmt.bindString(4, local_id);
        }

        String task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindString(5, task_id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(8, imageUrl);
        }
        // Bound unconditionally because THUMP_SIZE is NOT NULL and the getter returns a primitive.
        stmt.bindLong(9, entity.getThump_size());

        // The Long timestamps go in unchanged, and a null one leaves its slot NULL after the
        // clearBindings call above.
        Long time_stamp = entity.getTime_stamp();
        if (time_stamp != null) {
            stmt.bindLong(10, time_stamp);
        }

        Long time_stamp_local = entity.getTime_stamp_local();
        if (time_stamp_local != null) {
            stmt.bindLong(11, time_stamp_local);
        }
        // type, status and num are primitive ints, always bound to their NOT NULL columns.
        stmt.bindLong(12, entity.getType());
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getNum());

        String sortNum = entity.getSortNum();
        if (sortNum != null) {
            stmt.bindString(15, sortNum);
        }
        // Each flag becomes 1 or 0. For example, deleted true and editAble false bind 1 in slot 16
        // and 0 in slot 19.
        stmt.bindLong(16, entity.getDeleted() ? 1L : 0L);
        stmt.bindLong(17, entity.getUpdate() ? 1L : 0L);
        stmt.bindLong(18, entity.getRename() ? 1L : 0L);
        stmt.bindLong(19, entity.getEditAble() ? 1L : 0L);
    }

    // Binds the same values through greenDAO's DatabaseStatement. The slot numbers must match the
    // overload above and the order in createTable.
    @Override
    public void bindValues(DatabaseStatement stmt, Object entity1) {
        ScannerResultEntity entity = (ScannerResultEntity) entity1;

        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMaxNum());

        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(3, user);
        }

        String local_id = entity.getLocal_id();
        if (local_id != null) {
            stmt.bindString(4, local_id);
        }

        String task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindString(5, task_id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(8, imageUrl);
        }
        stmt.bindLong(9, entity.getThump_size());

        Long time_stamp = entity.getTime_stamp();
        if (time_stamp != null) {
            stmt.bindLong(10, time_stamp);
        }

        Long time_stamp_local = entity.getTime_stamp_local();
        if (time_stamp_local != null) {
            stmt.bindLong(11, time_stamp_local);
        }
        stmt.bindLong(12, entity.getType());
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getNum());

        String sortNum = entity.getSortNum();
        if (sortNum != null) {
            stmt.bindString(15, sortNum);
        }
        stmt.bindLong(16, entity.getDeleted() ? 1L : 0L);
        stmt.bindLong(17, entity.getUpdate() ? 1L : 0L);
        stmt.bindLong(18, entity.getRename() ? 1L : 0L);
        stmt.bindLong(19, entity.getEditAble() ? 1L : 0L);
    }

    // Reads the _id at the given column offset, returning null when the column is NULL.
    @Override
    public Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    // Builds a new entity from the row starting at offset, with the property of ordinal n at
    // offset+n. The isNull checks matter because getLong would turn a NULL id or timestamp into 0.
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // The arguments run in ordinal order from 0 to 18 and must match the parameter order of
        // the ScannerResultEntity constructor.
        ScannerResultEntity entity = new ScannerResultEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // maxNum
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // local_id
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // task_id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // date
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imageUrl
                cursor.getLong(offset + 8), // thump_size
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // time_stamp
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // time_stamp_local
                cursor.getInt(offset + 11), // type
                cursor.getInt(offset + 12), // status
                cursor.getInt(offset + 13), // num
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // sortNum
                cursor.getShort(offset + 15) != 0, // deleted
                cursor.getShort(offset + 16) != 0, // update
                cursor.getShort(offset + 17) != 0, // rename
                cursor.getShort(offset + 18) != 0 // editAble
        );
        // The caller owns the returned entity, and its id is whatever the row held, possibly null.
        return entity;
    }

    // Refreshes an existing entity in place, field by field, in the same order as the constructor
    // call above, so the two readers must change together.
    @Override
    public void readEntity(Cursor cursor, Object entity1, int offset) {
        ScannerResultEntity entity = (ScannerResultEntity) entity1;

        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMaxNum(cursor.getInt(offset + 1));
        entity.setUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocal_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTask_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImageUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setThump_size(cursor.getLong(offset + 8));
        // A NULL timestamp comes back as null rather than 0, which keeps what bindValues stored.
        entity.setTime_stamp(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setTime_stamp_local(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setType(cursor.getInt(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setNum(cursor.getInt(offset + 13));
        entity.setSortNum(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Non-zero reads as true, so for each of the four flags a stored 1 gives true and 0 gives
        // false.
        entity.setDeleted(cursor.getShort(offset + 15) != 0);
        entity.setUpdate(cursor.getShort(offset + 16) != 0);
        entity.setRename(cursor.getShort(offset + 17) != 0);
        entity.setEditAble(cursor.getShort(offset + 18) != 0);
    }

    // Stores the id SQLite assigned into the entity and returns it boxed. For example, after rowId
    // 42, an entity inserted with a null id holds 42.
    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        ((ScannerResultEntity) entity).setId(rowId);
        return rowId;
    }

    // Returns null for a null entity; otherwise returns its id, which is still null before the
    // first insert.
    @Override
    public Object getKey(Object entity) {
        if (entity != null) {
            return ((ScannerResultEntity) entity).getId();
        } else {
            return null;
        }
    }

    // Expects a non-null entity. Returns true once an id has been set, either by the caller or by
    // updateKeyAfterInsert.
    @Override
    public boolean hasKey(Object object) {
        return ((ScannerResultEntity) object).getId() != null;
    }

    // Always returns true, so the base class treats these entities as updatable.
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
