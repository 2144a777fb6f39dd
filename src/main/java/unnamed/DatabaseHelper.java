package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Open helper of the scanner database: creates all tables on first open; on a schema upgrade it
 * drops every table and creates them again, so local rows are lost.
 */
public class DatabaseHelper extends DatabaseOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, DaoSessionFactory.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(Database db) {
        DaoSessionFactory.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoSessionFactory.dropAllTables(db, true);
        onCreate(db);
    }
}
