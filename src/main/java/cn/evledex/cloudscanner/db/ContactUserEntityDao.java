/*
 * Maps ContactUserEntity to a fourteen-column SQLite table through greenDAO, keyed by a text ID
 * that the entity carries rather than a generated row id. textValues gathers the thirteen text
 * fields in column order, so bindValues can bind element i to parameter i+1. readEntity reads the
 * same thirteen columns into an array before setting the fields. FAVOR is handled separately as
 * the fourteenth column. The table layout, the Properties ordinals, the array order and the bind
 * and cursor indices must stay in step.
 */
package cn.evledex.cloudscanner.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.AppDaoSession;

/**
 * DAO for table "CONTACT_USER_ENTITY". The list fields (comment, jobInfo, commentDetails) are not
 * stored.
 */
public class ContactUserEntityDao extends AbstractDao<ContactUserEntity, String> {

    public static final String TABLENAME = "CONTACT_USER_ENTITY";

    /**
     * Properties of entity ContactUserEntity; the ordinal is the column position.
     */
    public static class Properties {
        /**
         * Id is the primary key and a String, so the DAO's key type is String.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property CorpId = new Property(1, String.class, "corpId", false, "CORP_ID");
        public final static Property CorpName = new Property(2, String.class, "corpName", false, "CORP_NAME");
        public final static Property Email = new Property(3, String.class, "email", false, "EMAIL");
        public final static Property EmpNo = new Property(4, String.class, "empNo", false, "EMP_NO");
        public final static Property LoginName = new Property(5, String.class, "loginName", false, "LOGIN_NAME");
        public final static Property NickName = new Property(6, String.class, "nickName", false, "NICK_NAME");
        public final static Property UserName = new Property(7, String.class, "userName", false, "USER_NAME");
        public final static Property PicPath = new Property(8, String.class, "picPath", false, "PIC_PATH");
        public final static Property Phone = new Property(9, String.class, "phone", false, "PHONE");
        public final static Property AbsolutePath = new Property(10, String.class, "absolutePath", false, "ABSOLUTE_PATH");
        public final static Property SmapUid = new Property(11, String.class, "smapUid", false, "SMAP_UID");
        public final static Property MemberType = new Property(12, String.class, "memberType", false, "MEMBER_TYPE");
        /**
         * Favor is the only non-text property and sits at ordinal 13, after the text block.
         */
        public final static Property Favor = new Property(13, boolean.class, "favor", false, "FAVOR");
    }

    public ContactUserEntityDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is TEXT PRIMARY KEY NOT NULL, so an insert without an id fails and one with an
        // existing id conflicts.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_USER_ENTITY\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ,\"CORP_ID\" TEXT,\"CORP_NAME\" TEXT,\"EMAIL\" TEXT," +
                "\"EMP_NO\" TEXT,\"LOGIN_NAME\" TEXT,\"NICK_NAME\" TEXT,\"USER_NAME\" TEXT,\"PIC_PATH\" TEXT," +
                "\"PHONE\" TEXT,\"ABSOLUTE_PATH\" TEXT,\"SMAP_UID\" TEXT,\"MEMBER_TYPE\" TEXT," +
                "\"FAVOR\" INTEGER NOT NULL );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_USER_ENTITY\"");
    }

    /** The text columns 0..12 in column order. */
    private static String[] textValues(ContactUserEntity e) {
        // Order matters: element 0, the id, binds to parameter 1, and element 12, memberType,
        // binds to parameter 13. Reordering this array without changing the table would shift
        // every value into the wrong column.
        return new String[]{e.getId(), e.getCorpId(), e.getCorpName(), e.getEmail(), e.getEmpNo(),
                e.getLoginName(), e.getNickName(), e.getUserName(), e.getPicPath(), e.getPhone(),
                e.getAbsolutePath(), e.getSmapUid(), e.getMemberType()};
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ContactUserEntity entity) {
        // Clearing before binding keeps a null field as NULL rather than the value left by the
        // previous entity on a reused statement.
        stmt.clearBindings();
        String[] values = textValues(entity);
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 1, values[i]);
            }
        }
        // favor binds after the thirteen text parameters, as 1 or 0.
        stmt.bindLong(14, entity.getFavor() ? 1L : 0L);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ContactUserEntity entity) {
        // Must bind exactly like the DatabaseStatement overload above.
        stmt.clearBindings();
        String[] values = textValues(entity);
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 1, values[i]);
            }
        }
        stmt.bindLong(14, entity.getFavor() ? 1L : 0L);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key is the text in the first column at the offset.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    protected ContactUserEntity readEntity(Cursor cursor, int offset) {
        // Built empty and filled by the in-place reader, so both read paths share one mapping.
        ContactUserEntity entity = new ContactUserEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ContactUserEntity entity, int offset) {
        String[] v = new String[13];
        for (int i = 0; i < v.length; i++) {
            // Columns offset to offset + 12 hold the text fields, and a NULL column becomes a null
            // field.
            v[i] = cursor.isNull(offset + i) ? null : cursor.getString(offset + i);
        }
        entity.setId(v[0]);
        entity.setCorpId(v[1]);
        entity.setCorpName(v[2]);
        entity.setEmail(v[3]);
        entity.setEmpNo(v[4]);
        entity.setLoginName(v[5]);
        entity.setNickName(v[6]);
        entity.setUserName(v[7]);
        entity.setPicPath(v[8]);
        entity.setPhone(v[9]);
        entity.setAbsolutePath(v[10]);
        entity.setSmapUid(v[11]);
        entity.setMemberType(v[12]);
        // favor reads from offset + 13, where a stored 1 becomes true.
        entity.setFavor(cursor.getShort(offset + 13) != 0);
    }

    @Override
    protected String updateKeyAfterInsert(ContactUserEntity entity, long rowId) {
        // The row id is ignored because the key is the entity's own text id.
        return entity.getId();
    }

    @Override
    protected String getKey(ContactUserEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(ContactUserEntity entity) {
        // Needs a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
