/*
 * Builds one greenDAO session over a single Database that holds a DAO for each of seven entity
 * types. The constructor takes each DAO's DaoConfig from the passed-in map, clones it, gives the
 * clone an identity scope of the requested type, builds the DAO from that clone and this session,
 * and then registers the DAO under its entity class. The base session can then route generic calls
 * for an entity class to its DAO. The identity scope is set on the clone, not on the map's entry.
 */
package unnamed;

import cn.evledex.cloudscanner.db.AsrErrorInfoDao;
import cn.evledex.cloudscanner.db.BitmapBeanDao;
import cn.evledex.cloudscanner.db.CameraSettingEntityDao;
import cn.evledex.cloudscanner.db.ContactUserEntityDao;
import cn.evledex.cloudscanner.db.PdfRecordEntityDao;
import cn.evledex.cloudscanner.db.ScannerResultEntityDao;
import cn.evledex.cloudscanner.db.WordRecordEntityDao;
import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity;
import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.CameraSettingEntity;
import cn.evledex.cloudscanner.entities.scanner.PdfRecordEntity;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class AppDaoSession extends AbstractDaoSession {

    /**
     * Fields come in pairs: each DAO and the config it was built from. All are final and set once
     * in the constructor.
     */
    public final AsrErrorInfoDao asrErrorInfoDao;
    public final DaoConfig asrErrorInfoDaoConfig;

    public final ContactUserEntityDao contactUserEntityDao;
    public final DaoConfig contactUserEntityDaoConfig;

    public final BitmapBeanDao bitmapBeanDao;
    public final DaoConfig bitmapBeanDaoConfig;

    public final CameraSettingEntityDao cameraSettingEntityDao;
    public final DaoConfig cameraSettingEntityDaoConfig;

    public final PdfRecordEntityDao pdfRecordEntityDao;
    public final DaoConfig pdfRecordEntityDaoConfig;

    public final ScannerResultEntityDao scannerResultEntityDao;
    public final DaoConfig scannerResultEntityDaoConfig;

    public final WordRecordEntityDao wordRecordEntityDao;
    public final DaoConfig wordRecordEntityDaoConfig;

    /**
     * daoConfigMap must hold an entry for each of the seven DAO classes. A missing entry makes get
     * return null, and the clone call on it throws a NullPointerException. type selects the
     * identity-scope kind applied to every config.
     */
    public AppDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Each of the seven configs follows the same steps: clone the map's entry, then initialise
        // its identity scope on the clone.
        asrErrorInfoDaoConfig = daoConfigMap.get(AsrErrorInfoDao.class).clone();
        asrErrorInfoDaoConfig.initIdentityScope(type);

        contactUserEntityDaoConfig = daoConfigMap.get(ContactUserEntityDao.class).clone();
        contactUserEntityDaoConfig.initIdentityScope(type);

        bitmapBeanDaoConfig = daoConfigMap.get(BitmapBeanDao.class).clone();
        bitmapBeanDaoConfig.initIdentityScope(type);

        cameraSettingEntityDaoConfig = daoConfigMap.get(CameraSettingEntityDao.class).clone();
        cameraSettingEntityDaoConfig.initIdentityScope(type);

        pdfRecordEntityDaoConfig = daoConfigMap.get(PdfRecordEntityDao.class).clone();
        pdfRecordEntityDaoConfig.initIdentityScope(type);

        scannerResultEntityDaoConfig = daoConfigMap.get(ScannerResultEntityDao.class).clone();
        scannerResultEntityDaoConfig.initIdentityScope(type);

        wordRecordEntityDaoConfig = daoConfigMap.get(WordRecordEntityDao.class).clone();
        wordRecordEntityDaoConfig.initIdentityScope(type);


        // DAOs are built only after every config has its identity scope set. Each DAO also
        // receives this session.
        asrErrorInfoDao = new AsrErrorInfoDao(asrErrorInfoDaoConfig, this);
        contactUserEntityDao = new ContactUserEntityDao(contactUserEntityDaoConfig, this);
        bitmapBeanDao = new BitmapBeanDao(bitmapBeanDaoConfig, this);
        cameraSettingEntityDao = new CameraSettingEntityDao(cameraSettingEntityDaoConfig, this);
        pdfRecordEntityDao = new PdfRecordEntityDao(pdfRecordEntityDaoConfig, this);
        scannerResultEntityDao = new ScannerResultEntityDao(scannerResultEntityDaoConfig, this);
        wordRecordEntityDao = new WordRecordEntityDao(wordRecordEntityDaoConfig, this);

        // Registration keys each DAO by its entity class. The ASR error DAO is registered under
        // AsrErrorInfo2.
        registerDao(AsrErrorInfo2.class, asrErrorInfoDao);
        registerDao(ContactUserEntity.class, contactUserEntityDao);
        registerDao(BitmapBean.class, bitmapBeanDao);
        registerDao(CameraSettingEntity.class, cameraSettingEntityDao);
        registerDao(PdfRecordEntity.class, pdfRecordEntityDao);
        registerDao(ScannerResultEntity.class, scannerResultEntityDao);
        registerDao(WordRecordEntity.class, wordRecordEntityDao);
    }
}
