/*
 * Lazily builds one process-wide greenDAO session over a writable SQLite database named
 * cloud-scanner-sdk-db, using the context from ScanImageHelper. The first getInstance call opens
 * the database on its calling thread, and later calls reuse that session.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.StandardDatabase;

// --------------------------------------------------------
// 数据库实例（单例）
// --------------------------------------------------------
public class DatabaseHolder {
    public AppDaoSession daoSession = null;
    /**
     * This is volatile so the double-checked null test in getInstance sees a fully built holder
     * from other threads.
     */
    public static volatile DatabaseHolder instance;

    public void initDatabase(Context context) {
    	// 构建数据库帮助类 DatabaseHelper
        DatabaseHelper devOpenHelper = new DatabaseHelper(
								            context, 
								            "cloud-scanner-sdk-db", 
								            null);
        // Opens or creates the database file right away, so construction throws if it cannot be
        // opened.
        SQLiteDatabase sqLiteDatabase = devOpenHelper.getWritableDatabase();// 获取数据库
        StandardDatabase standardDatabase = new StandardDatabase(sqLiteDatabase);
        daoSession = (new DaoSessionFactory(standardDatabase)).create();// 获取会话信息
    }

	public DatabaseHolder(Context context) {
		initDatabase(context);
	}

	public static DatabaseHolder getInstance() {
        if (instance == null) {
            synchronized (DatabaseHolder.class) {
                if (instance == null) {
                    instance = new DatabaseHolder(ScanImageHelper.getContext());
                }
            }
        }
        return instance;
    }
}
