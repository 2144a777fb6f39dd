/*
 * Maps PdfRecordEntity objects to rows of the PDF_RECORD_ENTITY SQLite table through greenDAO's
 * AbstractDao, which calls every override here. The Properties ordinals, the column order in
 * createTable, the bind slots in both bindValues overloads and the cursor offsets in readKey and
 * readEntity all follow one sequence. Bind slot equals ordinal plus one. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity, and getKey and hasKey later read
 * that id. Adding, removing or reordering a column means changing all of these places together.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.AppDaoSession;

/**
 * Every override receives plain Object entities and casts them to PdfRecordEntity, so any other
 * type throws ClassCastException.
 */
@SuppressWarnings({"unchecked", "PointlessBooleanExpression"})
public class PdfRecordEntityDao extends AbstractDao {

    public static final String TABLENAME = "PDF_RECORD_ENTITY";

    // Column descriptors for queries, each giving ordinal, Java type, field name, primary-key flag
    // and column name. The ordinal must match the column's position in createTable and its cursor
    // offset in readEntity.
    public static class Properties {
        /**
         * This is the only property flagged as primary key, and it maps to the _id column that
         * Android cursor adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Local_id = new Property(2, String.class, "local_id", false, "LOCAL_ID");
        public final static Property Task_id = new Property(3, String.class, "task_id", false, "TASK_ID");
        public final static Property Md5_str = new Property(4, String.class, "md5_str", false, "MD5_STR");
        public final static Property Pdf_local_path = new Property(5, String.class, "pdf_local_path", false, "PDF_LOCAL_PATH");
        public final static Property Pdf_show_name = new Property(6, String.class, "pdf_show_name", false, "PDF_SHOW_NAME");
        /**
         * The Java type is Date, but the value is stored in an INTEGER column as milliseconds
         * since the epoch.
         */
        public final static Property Timestamp_local = new Property(7, Date.class, "timestamp_local", false, "TIMESTAMP_LOCAL");
        public final static Property Sysystem_msg = new Property(8, String.class, "sysystem_msg", false, "SYSYSTEM_MSG");
        public final static Property Pdf_local_id = new Property(9, String.class, "pdf_local_id", false, "PDF_LOCAL_ID");
        public final static Property Pdf_id = new Property(10, String.class, "pdf_id", false, "PDF_ID");
        public final static Property Timestamp_backend = new Property(11, String.class, "timestamp_backend", false, "TIMESTAMP_BACKEND");
        /**
         * Update_flag and Delete are primitive booleans and Pdf_size is a primitive long, so their
         * columns are NOT NULL.
         */
        public final static Property Update_flag = new Property(12, boolean.class, "update_flag", false, "UPDATE_FLAG");
        public final static Property Delete = new Property(13, boolean.class, "delete", false, "DELETE");
        public final static Property Pdf_size = new Property(14, long.class, "pdf_size", false, "PDF_SIZE");
    }


    // Both arguments pass unchanged to AbstractDao, and this class keeps no state of its own.
    public PdfRecordEntityDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists. With
        // false, an existing table makes it fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // PDF_LOCAL_ID and PDF_ID are UNIQUE, so a second row that reuses either non-null value is
        // rejected, while any number of rows may hold NULL there. AUTOINCREMENT stops _id values
        // from being reused after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"PDF_RECORD_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: user_id
                "\"LOCAL_ID\" TEXT," + // 2: local_id
                "\"TASK_ID\" TEXT," + // 3: task_id
                "\"MD5_STR\" TEXT," + // 4: md5_str
                "\"PDF_LOCAL_PATH\" TEXT," + // 5: pdf_local_path
                "\"PDF_SHOW_NAME\" TEXT," + // 6: pdf_show_name
                "\"TIMESTAMP_LOCAL\" INTEGER," + // 7: timestamp_local
                "\"SYSYSTEM_MSG\" TEXT," + // 8: sysystem_msg
                "\"PDF_LOCAL_ID\" TEXT UNIQUE ," + // 9: pdf_local_id
                "\"PDF_ID\" TEXT UNIQUE ," + // 10: pdf_id
                "\"TIMESTAMP_BACKEND\" TEXT," + // 11: timestamp_backend
                "\"UPDATE_FLAG\" INTEGER NOT NULL ," + // 12: update_flag
                "\"DELETE\" INTEGER NOT NULL ," + // 13: delete
                "\"PDF_SIZE\" INTEGER NOT NULL );"); // 14: pdf_size
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table succeeds silently, and all rows are lost in
        // either case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PDF_RECORD_ENTITY\"";
        db.execSQL(sql);
    }

    // Fills slots 1 to 15 for an insert or update through Android's SQLiteStatement. It must bind
    // the same slots as the DatabaseStatement overload below.
    @Override
    public void bindValues(SQLiteStatement stmt, Object entity1) {
        PdfRecordEntity entity = (PdfRecordEntity) entity1;

        // Resetting every slot to NULL first means a null field is stored as NULL, not as the
        // value left over from the previous entity bound to this reused statement.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, so SQLite assigns the next AUTOINCREMENT id, and
        // updateKeyAfterInsert then writes that id back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }

        String local_id = entity.getLocal_id();
        if (local_id != null) {
            stmt.bindString(3, local_id);
        }

        String task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindString(4, task_id);
        }

        String md5_str = entity.getMd5_str();
        if (md5_str != null) {
            stmt.bindString(5, md5_str);
        }

        String pdf_local_path = entity.getPdf_local_path();
        if (pdf_local_path != null) {
            stmt.bindString(6, pdf_local_path);
        }

        String pdf_show_name = entity.getPdf_show_name();
        if (pdf_show_name != null) {
            stmt.bindString(7, pdf_show_name);
        }

        // The Date becomes its millisecond count, so a Date 1500 ms after the epoch is stored as
        // 1500.
        Date timestamp_local = entity.getTimestamp_local();
        if (timestamp_local != null) {
            stmt.bindLong(8, timestamp_local.getTime());
        }

        String sysystem_msg = entity.getSysystem_msg();
        if (sysystem_msg != null) {
            stmt.bindString(9, sysystem_msg);
        }

        String pdf_local_id = entity.getPdf_local_id();
        if (pdf_local_id != null) {
            stmt.bindString(10, pdf_local_id);
        }

        String pdf_id = entity.getPdf_id();
        if (pdf_id != null) {
            stmt.bindString(11, pdf_id);
        }

        String timestamp_backend = entity.getTimestamp_backend();
        if (timestamp_backend != null) {
            stmt.bindString(12, timestamp_backend);
        }
        // The flags are always bound, as 1 or 0, because their columns are NOT NULL and the
        // getters return primitives.
        stmt.bindLong(13, entity.getUpdate_flag() ? 1L : 0L);
        stmt.bindLong(14, entity.getDelete() ? 1L : 0L);
        stmt.bindLong(15, entity.getPdf_size());
    }

    // Binds the same values through greenDAO's DatabaseStatement wrapper. The slot numbers must
    // match the overload above and the column order in createTable.
    @Override
    public void bindValues(DatabaseStatement stmt, Object entity1) {
        PdfRecordEntity entity = (PdfRecordEntity) entity1;

        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }

        String local_id = entity.getLocal_id();
        if (local_id != null) {
            stmt.bindString(3, local_id);
        }

        String task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindString(4, task_id);
        }

        String md5_str = entity.getMd5_str();
        if (md5_str != null) {
            stmt.bindString(5, md5_str);
        }

        String pdf_local_path = entity.getPdf_local_path();
        if (pdf_local_path != null) {
            stmt.bindString(6, pdf_local_path);
        }

        String pdf_show_name = entity.getPdf_show_name();
        if (pdf_show_name != null) {
            stmt.bindString(7, pdf_show_name);
        }

        Date timestamp_local = entity.getTimestamp_local();
        if (timestamp_local != null) {
            stmt.bindLong(8, timestamp_local.getTime());
        }

        String sysystem_msg = entity.getSysystem_msg();
        if (sysystem_msg != null) {
            stmt.bindString(9, sysystem_msg);
        }

        String pdf_local_id = entity.getPdf_local_id();
        if (pdf_local_id != null) {
            stmt.bindString(10, pdf_local_id);
        }

        String pdf_id = entity.getPdf_id();
        if (pdf_id != null) {
            stmt.bindString(11, pdf_id);
        }

        String timestamp_backend = entity.getTimestamp_backend();
        if (timestamp_backend != null) {
            stmt.bindString(12, timestamp_backend);
        }
        stmt.bindLong(13, entity.getUpdate_flag() ? 1L : 0L);
        stmt.bindLong(14, entity.getDelete() ? 1L : 0L);
        stmt.bindLong(15, entity.getPdf_size());
    }

    // Returns the _id found at the given offset, or null when that column is NULL.
    @Override
    public Object readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    // Builds a new entity from the row whose first column sits at offset, reading offset+n for
    // ordinal n. The isNull checks matter because getLong would turn a NULL id or timestamp into
    // 0.
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        PdfRecordEntity entity = new PdfRecordEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // local_id
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // task_id
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // md5_str
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pdf_local_path
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pdf_show_name
                cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // timestamp_local
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sysystem_msg
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pdf_local_id
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // pdf_id
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // timestamp_backend
                cursor.getShort(offset + 12) != 0, // update_flag
                cursor.getShort(offset + 13) != 0, // delete
                cursor.getLong(offset + 14) // pdf_size
        );
        return entity;
    }

    // Overwrites every field of an existing entity in the same order as the constructor call
    // above, so the two readers must change together.
    @Override
    public void readEntity(Cursor cursor, Object entity1, int offset) {
        PdfRecordEntity entity = (PdfRecordEntity) entity1;

        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocal_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTask_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMd5_str(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPdf_local_path(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPdf_show_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Reverses the millisecond storage, so a stored 1500 comes back as a Date 1500 ms after
        // the epoch.
        entity.setTimestamp_local(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setSysystem_msg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPdf_local_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPdf_id(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTimestamp_backend(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Any non-zero value reads as true, so 1 gives true and 0 gives false.
        entity.setUpdate_flag(cursor.getShort(offset + 12) != 0);
        entity.setDelete(cursor.getShort(offset + 13) != 0);
        entity.setPdf_size(cursor.getLong(offset + 14));
    }

    // Writes the row id SQLite assigned into the entity and returns it boxed. For example, an
    // entity inserted with a null id holds id 42 afterwards if SQLite assigned 42.
    @Override
    public Object updateKeyAfterInsert(Object entity, long rowId) {
        ((PdfRecordEntity) entity).setId(rowId);
        return rowId;
    }

    // Returns null for a null entity; otherwise returns its id, which is still null before the
    // first insert.
    @Override
    public Object getKey(Object entity) {
        if (entity != null) {
            return ((PdfRecordEntity) entity).getId();
        } else {
            return null;
        }
    }

    // Expects a non-null entity. Returns true only once an id is set, either by the caller or by
    // updateKeyAfterInsert.
    @Override
    public boolean hasKey(Object object) {
        return ((PdfRecordEntity) object).getId() != null;
    }

    // Always returns true, so the base class treats these entities as updatable.
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
