/*
 * Maps WordRecordEntity objects to rows of the SQLite table WORD_RECORD_ENTITY through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues writes an entity's fields
 * into a prepared insert or update statement. readKey and the two readEntity methods rebuild
 * values from a cursor row, and updateKeyAfterInsert stores the row id that the database
 * generates. All of these depend on one shared column order: Properties ordinals 0 to 20 match the
 * SQL columns and cursor offsets, and bind indexes are ordinal plus one, so a column change must
 * be made in every method at once.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.AppDaoSession;

/** 
 * DAO for table "WORD_RECORD_ENTITY".
*/
public class WordRecordEntityDao extends AbstractDao<WordRecordEntity, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name literally instead of using this
     * constant, so a rename must change those strings as well.
     */
    public static final String TABLENAME = "WORD_RECORD_ENTITY";

    /**
     * Properties of entity WordRecordEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The fourth argument marks this as the primary key, stored in column "_id". Its ordinal 0
         * is also cursor offset 0 and bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property TaskId = new Property(2, String.class, "taskId", false, "TASK_ID");
        public final static Property WordId = new Property(3, String.class, "wordId", false, "WORD_ID");
        public final static Property WordLocalId = new Property(4, String.class, "wordLocalId", false, "WORD_LOCAL_ID");
        public final static Property WordLocalPath = new Property(5, String.class, "wordLocalPath", false, "WORD_LOCAL_PATH");
        /**
         * A primitive type here matches a NOT NULL column, which is why the read methods take this
         * value without a null check.
         */
        public final static Property TimestampLocal = new Property(6, long.class, "timestampLocal", false, "TIMESTAMP_LOCAL");
        public final static Property TimestampBackend = new Property(7, String.class, "timestampBackend", false, "TIMESTAMP_BACKEND");
        public final static Property SelImageId = new Property(8, String.class, "selImageId", false, "SEL_IMAGE_ID");
        public final static Property WordSize = new Property(9, long.class, "wordSize", false, "WORD_SIZE");
        public final static Property WordTotal = new Property(10, long.class, "wordTotal", false, "WORD_TOTAL");
        public final static Property WordSaveTime = new Property(11, long.class, "wordSaveTime", false, "WORD_SAVE_TIME");
        public final static Property WordShowName = new Property(12, String.class, "wordShowName", false, "WORD_SHOW_NAME");
        public final static Property WordCropRect = new Property(13, String.class, "wordCropRect", false, "WORD_CROP_RECT");
        /**
         * Booleans have no SQL type of their own. They are stored in INTEGER columns as 1 or 0 and
         * read back as nonzero or zero.
         */
        public final static Property UpdateFlag = new Property(14, boolean.class, "updateFlag", false, "UPDATE_FLAG");
        public final static Property Deleted = new Property(15, boolean.class, "deleted", false, "DELETED");
        public final static Property WholeFlag = new Property(16, boolean.class, "wholeFlag", false, "WHOLE_FLAG");
        public final static Property Request = new Property(17, boolean.class, "request", false, "REQUEST");
        public final static Property PdfLocalPath = new Property(18, String.class, "pdfLocalPath", false, "PDF_LOCAL_PATH");
        /**
         * The int is widened to a long when bound and read back with getInt.
         */
        public final static Property OcrType = new Property(19, int.class, "ocrType", false, "OCR_TYPE");
        public final static Property PdfFail = new Property(20, boolean.class, "pdfFail", false, "PDF_FAIL");
    }


    /**
     * The config carries the table and column metadata that AbstractDao uses to build its
     * statements. The session is passed through to the base class unchanged.
     */
    public WordRecordEntityDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " keeps the concatenated SQL valid. With false the
        // string is empty, so creating an existing table raises an SQL error instead of being
        // skipped.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Object-typed fields become nullable columns and primitive fields become NOT NULL.
        // WORD_ID and WORD_LOCAL_ID are UNIQUE, so inserting a second row with the same non-null
        // value fails, while SQLite still allows several NULLs. The same constraint flag is reused
        // for the TASK_ID index created just after.
        db.execSQL("CREATE TABLE " + constraint + "\"WORD_RECORD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"TASK_ID\" TEXT," + // 2: taskId
                "\"WORD_ID\" TEXT UNIQUE ," + // 3: wordId
                "\"WORD_LOCAL_ID\" TEXT UNIQUE ," + // 4: wordLocalId
                "\"WORD_LOCAL_PATH\" TEXT," + // 5: wordLocalPath
                "\"TIMESTAMP_LOCAL\" INTEGER NOT NULL ," + // 6: timestampLocal
                "\"TIMESTAMP_BACKEND\" TEXT," + // 7: timestampBackend
                "\"SEL_IMAGE_ID\" TEXT," + // 8: selImageId
                "\"WORD_SIZE\" INTEGER NOT NULL ," + // 9: wordSize
                "\"WORD_TOTAL\" INTEGER NOT NULL ," + // 10: wordTotal
                "\"WORD_SAVE_TIME\" INTEGER NOT NULL ," + // 11: wordSaveTime
                "\"WORD_SHOW_NAME\" TEXT," + // 12: wordShowName
                "\"WORD_CROP_RECT\" TEXT," + // 13: wordCropRect
                "\"UPDATE_FLAG\" INTEGER NOT NULL ," + // 14: updateFlag
                "\"DELETED\" INTEGER NOT NULL ," + // 15: deleted
                "\"WHOLE_FLAG\" INTEGER NOT NULL ," + // 16: wholeFlag
                "\"REQUEST\" INTEGER NOT NULL ," + // 17: request
                "\"PDF_LOCAL_PATH\" TEXT," + // 18: pdfLocalPath
                "\"OCR_TYPE\" INTEGER NOT NULL ," + // 19: ocrType
                "\"PDF_FAIL\" INTEGER NOT NULL );"); // 20: pdfFail
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_WORD_RECORD_ENTITY_TASK_ID" +
                " ON \"WORD_RECORD_ENTITY\"" +
                " (\"TASK_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORD_RECORD_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(DatabaseStatement stmt, WordRecordEntity entity) {
        // greenDAO reuses prepared statements across entities, and a null field skips its bind
        // call. Clearing first makes every skipped parameter NULL. Without it, a null field would
        // keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the next
            // AUTOINCREMENT row id.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
 
        String wordId = entity.getWordId();
        if (wordId != null) {
            stmt.bindString(4, wordId);
        }
 
        String wordLocalId = entity.getWordLocalId();
        if (wordLocalId != null) {
            stmt.bindString(5, wordLocalId);
        }
 
        String wordLocalPath = entity.getWordLocalPath();
        if (wordLocalPath != null) {
            stmt.bindString(6, wordLocalPath);
        }
        // Primitive fields are bound unconditionally because their columns are NOT NULL and the
        // getters cannot return null.
        stmt.bindLong(7, entity.getTimestampLocal());
 
        String timestampBackend = entity.getTimestampBackend();
        if (timestampBackend != null) {
            stmt.bindString(8, timestampBackend);
        }
 
        String selImageId = entity.getSelImageId();
        if (selImageId != null) {
            stmt.bindString(9, selImageId);
        }
        stmt.bindLong(10, entity.getWordSize());
        stmt.bindLong(11, entity.getWordTotal());
        stmt.bindLong(12, entity.getWordSaveTime());
 
        String wordShowName = entity.getWordShowName();
        if (wordShowName != null) {
            stmt.bindString(13, wordShowName);
        }
 
        String wordCropRect = entity.getWordCropRect();
        if (wordCropRect != null) {
            stmt.bindString(14, wordCropRect);
        }
        // Each flag is written as 1L for true and 0L for false, matching the getShort != 0
        // decoding in readEntity.
        stmt.bindLong(15, entity.getUpdateFlag() ? 1L: 0L);
        stmt.bindLong(16, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(17, entity.getWholeFlag() ? 1L: 0L);
        stmt.bindLong(18, entity.getRequest() ? 1L: 0L);
 
        String pdfLocalPath = entity.getPdfLocalPath();
        if (pdfLocalPath != null) {
            stmt.bindString(19, pdfLocalPath);
        }
        // Parameter 20 holds OCR_TYPE, ordinal 19, because bind indexes are one-based.
        stmt.bindLong(20, entity.getOcrType());
        stmt.bindLong(21, entity.getPdfFail() ? 1L: 0L);
    }

    /**
     * This overload does the same binding for the Android SQLiteStatement type, and its sequence
     * must stay identical to the DatabaseStatement version above.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, WordRecordEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
 
        String wordId = entity.getWordId();
        if (wordId != null) {
            stmt.bindString(4, wordId);
        }
 
        String wordLocalId = entity.getWordLocalId();
        if (wordLocalId != null) {
            stmt.bindString(5, wordLocalId);
        }
 
        String wordLocalPath = entity.getWordLocalPath();
        if (wordLocalPath != null) {
            stmt.bindString(6, wordLocalPath);
        }
        stmt.bindLong(7, entity.getTimestampLocal());
 
        String timestampBackend = entity.getTimestampBackend();
        if (timestampBackend != null) {
            stmt.bindString(8, timestampBackend);
        }
 
        String selImageId = entity.getSelImageId();
        if (selImageId != null) {
            stmt.bindString(9, selImageId);
        }
        stmt.bindLong(10, entity.getWordSize());
        stmt.bindLong(11, entity.getWordTotal());
        stmt.bindLong(12, entity.getWordSaveTime());
 
        String wordShowName = entity.getWordShowName();
        if (wordShowName != null) {
            stmt.bindString(13, wordShowName);
        }
 
        String wordCropRect = entity.getWordCropRect();
        if (wordCropRect != null) {
            stmt.bindString(14, wordCropRect);
        }
        stmt.bindLong(15, entity.getUpdateFlag() ? 1L: 0L);
        stmt.bindLong(16, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(17, entity.getWholeFlag() ? 1L: 0L);
        stmt.bindLong(18, entity.getRequest() ? 1L: 0L);
 
        String pdfLocalPath = entity.getPdfLocalPath();
        if (pdfLocalPath != null) {
            stmt.bindString(19, pdfLocalPath);
        }
        stmt.bindLong(20, entity.getOcrType());
        stmt.bindLong(21, entity.getPdfFail() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the cursor hold other columns before this entity's block. With offset 0
        // the key is column 0, and a NULL key is returned as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WordRecordEntity readEntity(Cursor cursor, int offset) {
        // Arguments are read at offset plus ordinal and passed in constructor-parameter order. For
        // example, with offset 3, pdfFail comes from column 23. Each nullable column is checked
        // with isNull so that SQL NULL becomes a Java null.
        WordRecordEntity entity = new WordRecordEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // taskId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // wordId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // wordLocalId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // wordLocalPath
            cursor.getLong(offset + 6), // timestampLocal
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // timestampBackend
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // selImageId
            cursor.getLong(offset + 9), // wordSize
            cursor.getLong(offset + 10), // wordTotal
            cursor.getLong(offset + 11), // wordSaveTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // wordShowName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // wordCropRect
            cursor.getShort(offset + 14) != 0, // updateFlag
            cursor.getShort(offset + 15) != 0, // deleted
            cursor.getShort(offset + 16) != 0, // wholeFlag
            cursor.getShort(offset + 17) != 0, // request
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // pdfLocalPath
            cursor.getInt(offset + 19), // ocrType
            cursor.getShort(offset + 20) != 0 // pdfFail
        );
        // A new instance is built for every call, so a row read twice gives two separate objects
        // unless a caller caches them.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WordRecordEntity entity, int offset) {
        // Fills an existing instance from the cursor row in place, using the same offsets and null
        // handling as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWordId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWordLocalId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWordLocalPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTimestampLocal(cursor.getLong(offset + 6));
        entity.setTimestampBackend(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSelImageId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWordSize(cursor.getLong(offset + 9));
        entity.setWordTotal(cursor.getLong(offset + 10));
        entity.setWordSaveTime(cursor.getLong(offset + 11));
        entity.setWordShowName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setWordCropRect(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // A stored 1 becomes true and a stored 0 becomes false. Any nonzero value also counts as
        // true.
        entity.setUpdateFlag(cursor.getShort(offset + 14) != 0);
        entity.setDeleted(cursor.getShort(offset + 15) != 0);
        entity.setWholeFlag(cursor.getShort(offset + 16) != 0);
        entity.setRequest(cursor.getShort(offset + 17) != 0);
        entity.setPdfLocalPath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setOcrType(cursor.getInt(offset + 19));
        entity.setPdfFail(cursor.getShort(offset + 20) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(WordRecordEntity entity, long rowId) {
        // After an insert, the row id chosen by SQLite is written back to the entity, so a later
        // hasKey on it returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WordRecordEntity entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WordRecordEntity entity) {
        // The entity must not be null here. A key counts as present only when id is set, so an
        // entity with a null id is one that has not yet been given a row id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that existing instances can be refilled, which the
        // three-argument readEntity does through the setters.
        return true;
    }
    
}
