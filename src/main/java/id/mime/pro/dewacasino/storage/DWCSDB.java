/*
 * Keeps one row per username in the SQLite table "user", holding the notification and fingerprint
 * switches and the device model. CreateNotifDb writes through its own connection and closes it,
 * while reads need openDatabase first, which stores a writable handle in db.
 */
package id.mime.pro.dewacasino.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class DWCSDB extends SQLiteOpenHelper {
    private static final String TABLE_USER = "user";
    /**
     * Set only by openDatabase; getUserFingerPrint throws NullPointerException until it has run.
     */
    private SQLiteDatabase db;

    public DWCSDB(Context context) {
        super(context, "dwcs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // columns 3 and 4 are read by index: the fingerprint switch and the device model
        db.execSQL("CREATE TABLE " + TABLE_USER + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT UNIQUE,"
                + " notif TEXT, fingerprint TEXT, device TEXT)");
    }

    /**
     * The version passed to super is 1, so no upgrade path runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDatabase() {
        db = getWritableDatabase();
    }

    public Cursor getUserFingerPrint(String username) {
        return db.rawQuery("SELECT * FROM " + TABLE_USER + " WHERE username = ?", new String[]{username});
    }

    public void CreateNotifDb(Context ctx, String username) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("notif", "enable");
        values.put("fingerprint", "disable");
        values.put("device", Build.MODEL);
        // With username UNIQUE, CONFLICT_IGNORE leaves an existing row untouched, so a second call
        // for "player1" neither adds a row nor resets a fingerprint switch already set to
        // "enable".
        getWritableDatabase().insertWithOnConflict(TABLE_USER, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        // close() closes the helper's database, including any handle openDatabase stored, so a
        // read on the same instance needs openDatabase again.
        close();
    }
}
