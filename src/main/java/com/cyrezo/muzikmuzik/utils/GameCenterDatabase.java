/*
 * Defines a local SQLite database with three tables (usernames, friends and games) and wraps
 * simple insert, replace, delete and full-table query calls on them. getInstance hands out one
 * shared helper bound to the application context, and both GameContentProvider and GodAPI take it
 * from there. Every data method catches SQLException and drops it, so a failed write gives the
 * caller no signal and a failed query returns null.
 */
package com.cyrezo.muzikmuzik.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class GameCenterDatabase extends SQLiteOpenHelper {

    /**
     * Set on the first getInstance call and reused from then on.
     */
    private static GameCenterDatabase mInstance = null;
    
    private Context mContext;
    
    public static final String COL_USERNAME = "username";

    /**
     * ID, COL_FRIENDS_ID and COL_GAME_ID all equal BaseColumns._ID ("_id"), yet the friends table
     * defines no _id column; its key is the username column.
     */
    public static final String ID = BaseColumns._ID;

    public static final String COL_FRIENDS_ID = BaseColumns._ID;
    public static final String COL_FRIENDS_USERNAME = "nama";
    public static final String COL_FRIENDS_DISPLAY_NAME = "display_name";
    public static final String COL_FRIENDS_NUMBER = "nomor";
    public static final String COL_FRIENDS_ICON = "icon";

    public static final String COL_GAME_ID = BaseColumns._ID;
    public static final String COL_GAME = "nama_game";
    public static final String COL_GAMES_VERSION = "versi_game";
    public static final String COL_GAMES_PACKAGE = "package_game";
    public static final String COL_GAMES_UPLOADER = "uploader_game";
    public static final String COL_GAME_ICON = "icon";

    public static final String TABLE_USERNAMES = "username_table";
    public static final String TABLE_FRIENDS = "friends_table";
    public static final String TABLE_GAME = "game_table";

    private static final String DB_NAME = "gamecenter_data";
    /**
     * Raising this number makes onUpgrade drop and recreate all three tables, which loses their
     * rows.
     */
    private static final int DB_VERSION = 1;


    /**
     * onCreate runs the CREATE_TABLE_* strings; each DB_SCHEMA_* string holds the same SQL as its
     * pair.
     */
    private static final String DB_SCHEMA_USERNAME = "CREATE TABLE "
            + TABLE_USERNAMES + " (" + ID
            + " integer PRIMARY KEY AUTOINCREMENT, " + COL_USERNAME
            + " text NOT NULL" + ");";

    /**
     * Usernames get an autoincrement _id, so the same name can be stored more than once, and
     * deleteUsername removes every copy.
     */
    private static final String CREATE_TABLE_USERNAME = "CREATE TABLE "
            + TABLE_USERNAMES + " (" + ID
            + " integer PRIMARY KEY AUTOINCREMENT, " + COL_USERNAME
            + " text NOT NULL" + ");";

    
    /**
     * Friend rows are keyed by username, so a plain insert of an existing name fails; the number
     * is required, while display name and icon may be null.
     */
    private static final String DB_SCHEMA_FRIENDS = "CREATE TABLE "
            + TABLE_FRIENDS + " (" + COL_FRIENDS_USERNAME
            + " text PRIMARY KEY NOT NULL, " + COL_FRIENDS_DISPLAY_NAME
            + " text, " + COL_FRIENDS_NUMBER + " text NOT NULL,"
            + COL_FRIENDS_ICON + " text " + ");";

    private static final String CREATE_TABLE_FRIENDS = "CREATE TABLE "
            + TABLE_FRIENDS + " (" + COL_FRIENDS_USERNAME
            + " text PRIMARY KEY NOT NULL, " + COL_FRIENDS_DISPLAY_NAME
            + " text, " + COL_FRIENDS_NUMBER + " text NOT NULL,"
            + COL_FRIENDS_ICON + " text " + ");";

    /**
     * Game ids come from the caller (addGame) and are not generated, and every other game column
     * is NOT NULL, so a null field makes the insert fail without notice.
     */
    private static final String DB_SCHEMA_GAME = "CREATE TABLE "
            + TABLE_GAME + " (" + COL_GAME_ID + " integer PRIMARY KEY, "
            + COL_GAME + " text NOT NULL, " + COL_GAMES_VERSION
            + " text NOT NULL," + COL_GAMES_PACKAGE + " text NOT NULL,"
            + COL_GAMES_UPLOADER + " text NOT NULL," + COL_GAME_ICON
            + " text NOT NULL);";

    private static final String CREATE_TABLE_GAME = "CREATE TABLE "
            + TABLE_GAME + " (" + COL_GAME_ID + " integer PRIMARY KEY, "
            + COL_GAME + " text NOT NULL, " + COL_GAMES_VERSION
            + " text NOT NULL," + COL_GAMES_PACKAGE + " text NOT NULL,"
            + COL_GAMES_UPLOADER + " text NOT NULL," + COL_GAME_ICON
            + " text NOT NULL);";

    /**
     * SQLiteOpenHelper creates or upgrades the file only on the first getWritableDatabase or
     * getReadableDatabase call, not here.
     */
    public GameCenterDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext = context;
    }

    /**
     * Wraps the application context so the shared helper holds no Activity; the context passed on
     * later calls is ignored once the instance exists.
     */
    public static GameCenterDatabase getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new GameCenterDatabase(ctx.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            // Runs only when the database file is first created; if one statement fails, the
            // tables after it are not made and the error is dropped.
            db.execSQL(CREATE_TABLE_USERNAME);
            db.execSQL(CREATE_TABLE_FRIENDS);
            db.execSQL(CREATE_TABLE_GAME);
        } catch (SQLException e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {

        try {
            // Every stored row is lost on any version change, because the old and new version
            // numbers are not consulted.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERNAMES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FRIENDS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_GAME);

            onCreate(db);

        } catch (SQLException e) {
        }
    }

    public void deleteUsername(String username) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put(COL_USERNAME, username);

            String[] whereArgs = { username };
            // The bound argument must match the username exactly; every matching row is removed,
            // and nothing happens when none match.
            db.delete(TABLE_USERNAMES, COL_USERNAME + "=?", whereArgs);

        } catch (SQLException e) {
        }

    }

    public void deleteAllGame() {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // A null where clause deletes every game row.
            db.delete(TABLE_GAME, null, null);
        } catch (SQLException e) {
        }

    }

    public void deleteGame(String package_name) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(COL_GAMES_PACKAGE, package_name);

            String[] whereArgs = { package_name };
            // Deletes by package name, not by _id, so all games sharing that package are removed.
            db.delete(TABLE_GAME, COL_GAMES_PACKAGE + "=?", whereArgs);
        } catch (SQLException e) {
        }

    }

    public void deleteAllFriends() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_FRIENDS, null, null);
        } catch (SQLException e) {
        }

    }

    public void deleteFriends(String friends) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(COL_FRIENDS_USERNAME, friends);

            String[] whereArgs = { friends };
            db.delete(TABLE_FRIENDS, COL_FRIENDS_USERNAME + "=?", whereArgs);
        } catch (SQLException e) {
        }

    }

    public void addUsername(String username) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put(COL_USERNAME, username);

            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that
            // value is discarded here.
            db.insert(TABLE_USERNAMES, null, values);
        } catch (SQLException e) {
        }

    }

    public void addFriends(String nama, String display_nem, String nomor,
            String icon) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put(COL_FRIENDS_USERNAME, nama);
            values.put(COL_FRIENDS_DISPLAY_NAME, display_nem);
            values.put(COL_FRIENDS_NUMBER, nomor);
            values.put(COL_FRIENDS_ICON, icon);

            // A username that already exists makes insert return -1 and leaves the old row
            // unchanged.
            db.insert(TABLE_FRIENDS, null, values);

        } catch (SQLException e) {

        }

    }
    
    public void addOrReplaceFriends(String nama, String display_nem, String nomor,
            String icon) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put(COL_FRIENDS_USERNAME, nama);
            values.put(COL_FRIENDS_DISPLAY_NAME, display_nem);
            values.put(COL_FRIENDS_NUMBER, nomor);
            values.put(COL_FRIENDS_ICON, icon);

            
            // replace removes any row with the same username key and then inserts, so all four
            // columns take the new values.
            db.replace(TABLE_FRIENDS, null, values);

        } catch (SQLException e) {

        }

    }

    public void addGame(int id, String nama_game, String uploader,
            String package_name, String icon, String version) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(COL_GAME_ID, id);
            values.put(COL_GAME, nama_game);
            values.put(COL_GAMES_UPLOADER, uploader);
            values.put(COL_GAMES_PACKAGE, package_name);
            values.put(COL_GAME_ICON, icon);
            values.put(COL_GAMES_VERSION, version);

            // An id that already exists is rejected with -1 and the old row stays.
            db.insert(TABLE_GAME, null, values);

        } catch (SQLException e) {
        }

    }

    public Cursor getFriends() {
        Cursor c = null;

        try {

            SQLiteDatabase db = this.getReadableDatabase();

            // Returns all friend rows and columns, unsorted; the caller owns the cursor and must
            // close it.
            c = db.query(TABLE_FRIENDS, null, null, null, null, null, null);
        } catch (SQLException e) {
        }

        return c;
    }

    public Cursor getUsername() {
        Cursor c = null;
        try {

            SQLiteDatabase db = this.getReadableDatabase();

            // Returns all username rows in storage order, or null if the database could not be
            // opened.
            c = db.query(TABLE_USERNAMES, null, null, null, null, null, null);
        } catch (SQLException e) {
        }
        return c;

    }

    public Cursor getGames() {
        Cursor c = null;

        try {

            SQLiteDatabase db = this.getReadableDatabase();

            // Returns all game rows and columns, unsorted; the caller must close the cursor.
            c = db.query(TABLE_GAME, null, null, null, null, null, null);
        } catch (SQLException e) {
        }
        return c;
    }

    public void execSql(String sql) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            // Runs one arbitrary statement that must not return rows; errors are dropped.
            db.execSQL(sql);
        } catch (SQLException e) {

        }

    }
}
