/*
 * Opens the database and, whenever the schema version rises, drops both tables and builds them
 * again empty, so every stored recording and category row is lost.
 */
package cj.recorder.database;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库的 OpenHelper。
 * WARNING: Drops all table on Upgrade! Use only during development.
 */
public class DBOpenHelper extends DaoMaster.OpenHelper {

    public DBOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        // Dropping must come first: onCreate issues plain CREATE TABLE statements, which fail if
        // the tables still exist.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }

}
