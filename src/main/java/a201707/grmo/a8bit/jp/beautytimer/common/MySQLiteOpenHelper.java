/*
 * Creates and opens the app's SQLite database; the first time it is created, it builds three
 * tables for favorites, icons and sounds. It then fills the icon and sound tables from
 * string-array resources. onCreate runs the table statements before insertItems, because the
 * inserts need those tables to exist. The Context kept by the constructors supplies the resources.
 * The two-argument constructor fixes the file name and version, while the four-argument one passes
 * the caller's values through.
 */
package a201707.grmo.a8bit.jp.beautytimer.common;

import a201707.grmo.a8bit.jp.beautytimer.R;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    static final String TAG = "MySQLiteOpenHelper";
    static final String DB_NAME = "sqlite_8bit_beauty.db";
    static final int DB_VERSION = 1;
    static String CREATE_TABLE = "";
    static final String DROP_TABLE = "drop table mytable;";

    private static final String CREATE_TABLE_FAVORITE_SQL =
            "CREATE TABLE favorite_tbl (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, time TEXT, icon TEXT, sound_kbn INTEGER, sound TEXT )";

    private static final String CREATE_TABLE_ICON_SQL =
            "CREATE TABLE icon_tbl (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, res_name TEXT, icon TEXT)";

    /**
     * sound_tbl has the same columns as icon_tbl, so insertItems can fill either table with one
     * set of keys.
     */
    private static final String CREATE_TABLE_SOUND_SQL =
            "CREATE TABLE sound_tbl (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, res_name TEXT, icon TEXT)";

    /**
     * Kept so onCreate can read resources later, since SQLiteOpenHelper only calls onCreate when
     * the database is first opened and found not to exist.
     */
    private Context mContext;

    /**
     * The name argument is not used, so this always opens DB_NAME at DB_VERSION.
     */
    public MySQLiteOpenHelper(Context context, String name) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                              int version) {
        // Unlike the two-argument form, this opens whatever file and version the caller gives, yet
        // onCreate still seeds the tables from mContext.
        super(context, name, factory, version);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate:");
        // SQL文の実行
        db.execSQL(CREATE_TABLE_FAVORITE_SQL);
        db.execSQL(CREATE_TABLE_ICON_SQL);
        db.execSQL(CREATE_TABLE_SOUND_SQL);
        // The icon and sound lists come from the resource arrays. A sound's icon is no icon name,
        // so its row shows the alarm image.
        Resources res = mContext.getResources();
        insertItems(db, "icon_tbl", res.getStringArray(R.array.entryvalues_icon_preference),
                res.getStringArray(R.array.entries_icon_preference), null);
        insertItems(db, "sound_tbl", res.getStringArray(R.array.entryvalues_sound_preference),
                res.getStringArray(R.array.entries_sound_preference), "sound");
    }

    /**
     * icon is the row's icon name, or null to use each res_name as its own icon.
     */
    private void insertItems(SQLiteDatabase db, String table, String[] resNames, String[] titles, String icon) {
        // titles is read at the same index as resNames, so it must be at least as long; for
        // example, three resNames with two titles throws ArrayIndexOutOfBoundsException at i = 2.
        for (int i = 0; i < resNames.length; i++) {
            // Each row gets a fresh ContentValues, so no column value carries over from the
            // previous item.
            ContentValues values = new ContentValues();
            values.put("title", titles[i]);
            values.put("res_name", resNames[i]);
            values.put("icon", icon == null ? resNames[i] : icon);
            db.insert(table, null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
