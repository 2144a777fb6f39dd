/*
 * Maps CameraSettingEntity to a seven-column SQLite table through greenDAO. createTable and
 * dropTable manage the schema, and the two bindValues methods copy an entity into statement
 * parameters 1 to 7. The readEntity methods and readKey rebuild it from a cursor starting at a
 * column offset, and updateKeyAfterInsert copies the new row id into the entity. Because every
 * step is positional, the column order in createTable, the Properties ordinals, the bind indices
 * and the cursor offsets must all agree.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evledex.cloudscanner.entities.scanner.CameraSettingEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.AppDaoSession;

/**
 * DAO for table "CAMERA_SETTING_ENTITY".
 */
public class CameraSettingEntityDao extends AbstractDao<CameraSettingEntity, Long> {

    public static final String TABLENAME = "CAMERA_SETTING_ENTITY";

    /**
     * Properties of entity CameraSettingEntity; the ordinal is the column position.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal is the number added to the offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User = new Property(1, String.class, "user", false, "USER");
        public final static Property LightMode = new Property(2, String.class, "lightMode", false, "LIGHT_MODE");
        public final static Property IsAutoPhoto = new Property(3, boolean.class, "isAutoPhoto", false, "IS_AUTO_PHOTO");
        public final static Property IsMultiPhoto = new Property(4, boolean.class, "isMultiPhoto", false, "IS_MULTI_PHOTO");
        public final static Property IsAutoCrop = new Property(5, boolean.class, "isAutoCrop", false, "IS_AUTO_CROP");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
    }

    public CameraSettingEntityDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CAMERA_SETTING_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER\" TEXT," + // 1: user
                "\"LIGHT_MODE\" TEXT," + // 2: lightMode
                "\"IS_AUTO_PHOTO\" INTEGER NOT NULL ," + // 3: isAutoPhoto
                "\"IS_MULTI_PHOTO\" INTEGER NOT NULL ," + // 4: isMultiPhoto
                "\"IS_AUTO_CROP\" INTEGER NOT NULL ," + // 5: isAutoCrop
                "\"TYPE\" INTEGER NOT NULL );"); // 6: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAMERA_SETTING_ENTITY\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, CameraSettingEntity entity) {
        // Clearing first matters because statements are reused: a null field must leave its
        // parameter as NULL, not as the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the next autoincrement key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(2, user);
        }
        String lightMode = entity.getLightMode();
        if (lightMode != null) {
            stmt.bindString(3, lightMode);
        }
        // Booleans go in as 1 or 0 because these columns are INTEGER NOT NULL; for example,
        // isAutoPhoto true binds 1.
        stmt.bindLong(4, entity.getIsAutoPhoto() ? 1L : 0L);
        stmt.bindLong(5, entity.getIsMultiPhoto() ? 1L : 0L);
        stmt.bindLong(6, entity.getIsAutoCrop() ? 1L : 0L);
        stmt.bindLong(7, entity.getType());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CameraSettingEntity entity) {
        // Same bindings for the platform statement type; both overloads must stay identical.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(2, user);
        }
        String lightMode = entity.getLightMode();
        if (lightMode != null) {
            stmt.bindString(3, lightMode);
        }
        stmt.bindLong(4, entity.getIsAutoPhoto() ? 1L : 0L);
        stmt.bindLong(5, entity.getIsMultiPhoto() ? 1L : 0L);
        stmt.bindLong(6, entity.getIsAutoCrop() ? 1L : 0L);
        stmt.bindLong(7, entity.getType());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a row whose entity columns do not start at column
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected CameraSettingEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, and the NOT NULL integer columns are
        // read directly. A stored 1 reads back as true through getShort != 0.
        return new CameraSettingEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lightMode
                cursor.getShort(offset + 3) != 0, // isAutoPhoto
                cursor.getShort(offset + 4) != 0, // isMultiPhoto
                cursor.getShort(offset + 5) != 0, // isAutoCrop
                cursor.getInt(offset + 6) // type
        );
    }

    @Override
    protected void readEntity(Cursor cursor, CameraSettingEntity entity, int offset) {
        // Refreshes an existing entity in place with the same column mapping as the constructor
        // call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLightMode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsAutoPhoto(cursor.getShort(offset + 3) != 0);
        entity.setIsMultiPhoto(cursor.getShort(offset + 4) != 0);
        entity.setIsAutoCrop(cursor.getShort(offset + 5) != 0);
        entity.setType(cursor.getInt(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(CameraSettingEntity entity, long rowId) {
        // The row id is the key because _id is an INTEGER PRIMARY KEY, which SQLite treats as an
        // alias of the row id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(CameraSettingEntity entity) {
        // getKey tolerates a null entity, while hasKey below needs a non-null one.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(CameraSettingEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
