package a201707.grmo.a8bit.jp.beautytimer.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens sqlite_8bit_beauty.db and creates the favorite, icon and sound tables the first time the
 * database is opened.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    static final String TAG = "MySQLiteOpenHelper";
    static final String DB_NAME = "sqlite_8bit_beauty.db";
    static final int DB_VERSION = 1;
    static String CREATE_TABLE = "";
    static final String DROP_TABLE = "drop table mytable;";

    private static final String CREATE_TABLE_FAVORITE_SQL =
            "CREATE TABLE favorite_tbl (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, time TEXT, icon, TEXT, sound_kbn INTEGER, sound TEXT )";

    private static final String CREATE_TABLE_ICON_SQL =
            "CREATE TABLE icon_tbl (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, res_name TEXT, icon TEXT)";

    private static final String CREATE_TABLE_SOUND_SQL =
            "CREATE TABLE sound_tbl (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, res_name TEXT, icon TEXT)";


    /**
     * The name argument is not used, so this always opens DB_NAME at version 1.
     */
    public MySQLiteOpenHelper(Context context, String name) {
        super(context, DB_NAME, null, 1);
    }

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                              int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate:");
        // SQL文の実行
        db.execSQL(CREATE_TABLE_FAVORITE_SQL);
        db.execSQL(CREATE_TABLE_ICON_SQL);
        db.execSQL(CREATE_TABLE_SOUND_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
