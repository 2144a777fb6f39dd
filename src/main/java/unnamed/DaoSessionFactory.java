package unnamed;

import cn.evledex.cloudscanner.db.AsrErrorInfoDao;
import cn.evledex.cloudscanner.db.BitmapBeanDao;
import cn.evledex.cloudscanner.db.CameraSettingEntityDao;
import cn.evledex.cloudscanner.db.ContactUserEntityDao;
import cn.evledex.cloudscanner.db.PdfRecordEntityDao;
import cn.evledex.cloudscanner.db.ScannerResultEntityDao;
import cn.evledex.cloudscanner.db.WordRecordEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of schema version {@value #SCHEMA_VERSION}: knows every DAO of the scanner database,
 * creates and drops their tables and opens AppDaoSession over one database.
 */
public class DaoSessionFactory extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates the tables of every DAO. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AsrErrorInfoDao.createTable(db, ifNotExists);
        ContactUserEntityDao.createTable(db, ifNotExists);
        BitmapBeanDao.createTable(db, ifNotExists);
        CameraSettingEntityDao.createTable(db, ifNotExists);
        PdfRecordEntityDao.createTable(db, ifNotExists);
        ScannerResultEntityDao.createTable(db, ifNotExists);
        WordRecordEntityDao.createTable(db, ifNotExists);
    }

    /** Drops the tables of every DAO. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AsrErrorInfoDao.dropTable(db, ifExists);
        ContactUserEntityDao.dropTable(db, ifExists);
        BitmapBeanDao.dropTable(db, ifExists);
        CameraSettingEntityDao.dropTable(db, ifExists);
        PdfRecordEntityDao.dropTable(db, ifExists);
        ScannerResultEntityDao.dropTable(db, ifExists);
        WordRecordEntityDao.dropTable(db, ifExists);
    }

    public DaoSessionFactory(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AsrErrorInfoDao.class);
        registerDaoClass(ContactUserEntityDao.class);
        registerDaoClass(BitmapBeanDao.class);
        registerDaoClass(CameraSettingEntityDao.class);
        // These two DAOs extend the raw AbstractDao, hence the raw class.
        registerDaoClass((Class) PdfRecordEntityDao.class);
        registerDaoClass((Class) ScannerResultEntityDao.class);
        registerDaoClass(WordRecordEntityDao.class);
    }

    /** Opens a session with a per-session identity scope. */
    public AppDaoSession create() {
        return newSession();
    }

    @Override
    public AppDaoSession newSession() {
        return new AppDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AppDaoSession newSession(IdentityScopeType type) {
        return new AppDaoSession(db, type, daoConfigMap);
    }
}
